// Stand-in for Firebase Analytics (not served here): logged events are kept in memory.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import java.util.Collections

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        // Names are not checked, unlike in Firebase.
        loggedEvents.add(name to params)
    }

    companion object {
        private val instance = FirebaseAnalytics()

        /** Every event of this process as (name, params), oldest first (tests read it). */
        val loggedEvents: MutableList<Pair<String, Bundle?>> = Collections.synchronizedList(mutableListOf())

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
