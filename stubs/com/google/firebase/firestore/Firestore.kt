// Stand-in for Cloud Firestore (not served here): the Firebase.firestore entry point.
package com.google.firebase.firestore

import com.google.firebase.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.instance
