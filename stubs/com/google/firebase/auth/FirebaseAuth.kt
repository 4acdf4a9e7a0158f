// Stand-in for Firebase Auth (not served here): signs in locally with a Play Games credential.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest

/** One per process; the signed-in user is kept in memory. */
class FirebaseAuth private constructor() {

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** The same server auth code always gives the same user. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val user = FirebaseUser(uidFor(credential.serverAuthCode))
        currentUser = user
        // The task is already complete here; Firebase signs in asynchronously.
        return Tasks.forResult(AuthResult(user))
    }

    private fun uidFor(serverAuthCode: String): String =
        MessageDigest.getInstance("SHA-256").digest(serverAuthCode.toByteArray())
            .joinToString("") { "%02x".format(it) }
            .take(28)

    internal companion object {
        val instance = FirebaseAuth()
    }
}
