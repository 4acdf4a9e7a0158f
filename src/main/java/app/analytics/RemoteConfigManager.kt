package app.analytics

import app.di.FeatureFlags

/**
 * Remote flags, answered from the defaults in FeatureFlags; a key with no default reads as false
 * or as an empty string.
 */
object RemoteConfigManager {
    /**
     * A value of another type under the key also reads as false.
     */
    fun getBoolean(key: String): Boolean = FeatureFlags.getDefaults()[key] as? Boolean ?: false

    fun getString(key: String): String = FeatureFlags.getDefaults()[key]?.toString() ?: ""
}
