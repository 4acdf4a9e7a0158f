// Stand-in for Firebase Auth (not served here): a signed-in user.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser internal constructor(val uid: String) {

    /** The credential joins this user, who keeps the same uid. */
    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> = Tasks.forResult(AuthResult(this))
}
