// Stand-in for Cloud Firestore (not served here): a document of the in-memory store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Modifier

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val collectionPath: String,
    private val documentId: String,
) {
    /**
     * Replaces the document with the object's fields, one per public getter (getFoo() -> "foo"),
     * as Firestore maps a plain object.
     */
    fun set(data: Any): Task<Void> {
        val fields = data.javaClass.methods
            .filter {
                // isX getters are skipped here; Firestore maps them too.
                it.name.length > 3 && it.name.startsWith("get") && it.parameterCount == 0 &&
                    !Modifier.isStatic(it.modifiers) && it.declaringClass != Any::class.java
            }
            .associate { it.name.substring(3).replaceFirstChar(Char::lowercaseChar) to firestoreValue(it.invoke(data)) }
        firestore.set(collectionPath, documentId, fields)
        return Tasks.forResult(null)
    }
}
