// Stand-in for Play Games Services v2 (not served here): the player is signed in as a local player.
package com.google.android.gms.games

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GamesSignInClient internal constructor() {

    fun isAuthenticated(): Task<AuthenticationResult> = Tasks.forResult(AuthenticationResult(!testSignedOut))

    /** The server auth code is made from the server client id, so it is the same on every call. */
    fun requestServerSideAccess(serverClientId: String, forceRefreshToken: Boolean): Task<String> =
        Tasks.forResult("local-auth-code-$serverClientId")

    companion object {
        /** Test-only: the local player is signed out, so isAuthenticated answers false. */
        var testSignedOut = false
    }
}
