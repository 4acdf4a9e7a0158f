// Stand-in for Cloud Firestore (not served here): the error a listener may receive (the in-memory store never fails).
package com.google.firebase.firestore

class FirebaseFirestoreException internal constructor(message: String) : Exception(message)
