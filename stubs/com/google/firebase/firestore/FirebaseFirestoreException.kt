// Stand-in for Cloud Firestore (not served here): the error of a failed query (the in-memory store fails only while a test sets it offline).
package com.google.firebase.firestore

/**
 * Unlike Firestore's exception, this one carries no code for getCode to report.
 */
class FirebaseFirestoreException internal constructor(message: String) : Exception(message)
