// Stand-in for Cloud Firestore (not served here): the results of a query of the in-memory store.
package com.google.firebase.firestore

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

/**
 * The id is internal here, while Firestore's DocumentSnapshot exposes it through getId.
 */
class DocumentSnapshot internal constructor(
    internal val id: String,
    val data: Map<String, Any?>?,
)
