// Stand-in for Play Games Services v2 (not served here): SDK initialisation.
package com.google.android.gms.games

import android.content.Context

object PlayGamesSdk {

    @JvmStatic
    fun initialize(context: Context) {
        // Nothing to set up: the local player needs no service.
    }
}
