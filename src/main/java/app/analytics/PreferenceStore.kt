package app.analytics

import android.content.Context
import android.content.SharedPreferences

/**
 * The access state and access count, kept in the same "shared_pref" file as the config. The
 * access flag is premium: it is written from the Selnodex profile and read by every screen that
 * hides ads or unlocks categories.
 */
class PreferenceStore(context: Context) {
    /**
     * Same "shared_pref" file as the splash's first_start flag, so keys here must not clash with
     * it.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE)

    inner class AccessStateWriter {
        // apply writes in the background but updates memory at once, so check() sees the new value
        // right away.
        fun setActive(active: Boolean) {
            prefs.edit().putBoolean(ACCESS_ACTIVE_KEY, active).apply()
        }
    }

    /**
     * False until an active access level has been stored, so a new install counts as unpaid.
     */
    inner class UserPremiumChecker {
        fun check(): Boolean = prefs.getBoolean(ACCESS_ACTIVE_KEY, false)
    }

    inner class AccessCounter {
        /**
         * Zero when no count has been stored.
         */
        fun getCount(): Int = prefs.getInt(ACCESS_COUNT_KEY, 0)
    }

    private companion object {
        const val ACCESS_ACTIVE_KEY = "access_active"
        const val ACCESS_COUNT_KEY = "access_count"
    }
}
