// Stand-in for Firebase Auth (not served here): the Firebase.auth entry point.
package com.google.firebase.auth

import com.google.firebase.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.instance
