// Stand-in for Cloud Firestore (not served here): queries and collections of the in-memory store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    internal val filters: List<Pair<String, Any?>>,
) {
    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, collectionPath, filters + (field to firestoreValue(value)))

    /**
     * Unlike Firestore, which answers asynchronously, the task returned here is already complete,
     * either failed or holding its results.
     */
    fun get(): Task<QuerySnapshot> =
        if (testOffline) Tasks.forException(FirebaseFirestoreException("Failed to get documents from server"))
        else Tasks.forResult(firestore.snapshotOf(this))

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.listen(this, listener)

    companion object {
        /** Test-only: the device is offline, so a get fails. */
        var testOffline = false
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, collectionPath: String) :
    Query(firestore, collectionPath, emptyList()) {

    /** As Firestore, an empty path names no document and is refused at once. */
    fun document(documentPath: String): DocumentReference {
        require(documentPath.isNotEmpty()) { "Invalid document reference: $collectionPath has an odd number of segments" }
        return DocumentReference(firestore, collectionPath, documentPath)
    }
}

/** Firestore keeps every whole number as a 64-bit integer. */
internal fun firestoreValue(value: Any?): Any? = when (value) {
    is Int -> value.toLong()
    is Short -> value.toLong()
    is Byte -> value.toLong()
    else -> value
}
