// Stand-in for Cloud Firestore (not served here): a small working store in memory, with equality queries and snapshot listeners.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import java.util.TreeMap

/**
 * One store per process. Writes apply at once; snapshot listeners are called on the main thread,
 * as Firestore calls them, with the current matches and again whenever those change.
 */
class FirebaseFirestore private constructor() {

    /** collection path -> document id -> fields; documents are kept in id order, as Firestore returns them. */
    private val collections = HashMap<String, TreeMap<String, Map<String, Any?>>>()
    private val registrations = mutableListOf<Registration>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    internal fun snapshotOf(query: Query): QuerySnapshot = synchronized(this) {
        // Values match by Kotlin equality, so 1L and 1.0 do not match here, while Firestore counts
        // them as equal numbers.
        QuerySnapshot(
            collections[query.collectionPath].orEmpty()
                .filter { (_, fields) -> query.filters.all { (field, value) -> fields[field] == value } }
                .map { (id, fields) -> DocumentSnapshot(id, fields) }
        )
    }

    /** Replaces the whole document, then tells the listeners of its collection. */
    internal fun set(collectionPath: String, documentId: String, fields: Map<String, Any?>) {
        val listening = synchronized(this) {
            collections.getOrPut(collectionPath) { TreeMap() }[documentId] = fields
            registrations.filter { it.query.collectionPath == collectionPath }
        }
        listening.forEach { it.deliver() }
    }

    internal fun listen(query: Query, listener: EventListener<QuerySnapshot>): ListenerRegistration {
        val registration = Registration(query, listener)
        synchronized(this) { registrations.add(registration) }
        registration.deliver()
        return registration
    }

    private inner class Registration(
        val query: Query,
        private val listener: EventListener<QuerySnapshot>
    ) : ListenerRegistration {
        /** The documents last delivered; read and written on the main thread only. */
        private var delivered: List<Pair<String, Map<String, Any?>?>>? = null
        @Volatile
        private var removed = false

        fun deliver() {
            val snapshot = snapshotOf(query)
            mainHandler.post {
                val documents = snapshot.documents.map { it.id to it.data }
                if (!removed && documents != delivered) {
                    delivered = documents
                    listener.onEvent(snapshot, null)
                }
            }
        }

        override fun remove() {
            removed = true
            synchronized(this@FirebaseFirestore) { registrations.remove(this) }
        }
    }

    internal companion object {
        val instance = FirebaseFirestore()
    }
}
