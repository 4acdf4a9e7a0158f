// Stand-in for Play Games Services v2 (not served here): whether the player is signed in.
package com.google.android.gms.games

class AuthenticationResult internal constructor(val isAuthenticated: Boolean)
