// Stand-in for Firebase Auth (not served here): a sign-in credential, carrying the Play Games server auth code.
package com.google.firebase.auth

class AuthCredential internal constructor(internal val serverAuthCode: String)
