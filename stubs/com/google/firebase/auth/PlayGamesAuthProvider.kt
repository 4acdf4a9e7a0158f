// Stand-in for Firebase Auth (not served here): turns a Play Games server auth code into a credential.
package com.google.firebase.auth

object PlayGamesAuthProvider {

    @JvmStatic
    fun getCredential(serverAuthCode: String): AuthCredential = AuthCredential(serverAuthCode)
}
