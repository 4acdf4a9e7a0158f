/*
 * Names the entry points a paywall can be opened from. Each route has two strings: getName is the
 * short value PaywallManager puts into its purchase and restore events, and getDisplayName is the
 * key that fromIdentifier turns back into a route. Custom routes survive that round trip through a
 * "Custom:" prefix.
 */
package app.paywall

sealed class AppRoutes(private val name: String) {

    // Constants
    data object AfterSplash : AppRoutes(name = "onb")
    data object AfterOnboarding : AppRoutes(name = "app_open")
    data object Toolbar : AppRoutes(name = "toolbar")
    data object Settings : AppRoutes(name = "settings")
    data object HomeMenu : AppRoutes(name = "home_menu")
    data object Unknown : AppRoutes(name = "unknown")
    /**
     * A Custom route's short name is its prefix, so Custom("onb") reports the same getName as
     * AfterSplash.
     */
    data class Custom(val customPrefix: String) : AppRoutes(name = customPrefix)

    fun getName() = name

    // Identifier understood by fromIdentifier
    fun getDisplayName(): String = when (this) {
        is AfterSplash -> "AfterSplash"
        is AfterOnboarding -> "AfterOnboarding"
        is Toolbar -> "Toolbar"
        is Settings -> "Settings"
        is HomeMenu -> "HomeMenu"
        is Unknown -> "Unknown"
        is Custom -> "Custom:$customPrefix"
    }

    // Factory
    companion object Factory {
        fun fromIdentifier(identifier: String): AppRoutes {
            // Matching is exact and case-sensitive: "Custom:promo" gives Custom("promo"),
            // "Custom:" gives Custom(""), and "settings" falls back to Unknown.
            return when (identifier) {
                "AfterSplash" -> AfterSplash
                "AfterOnboarding" -> AfterOnboarding
                "Toolbar" -> Toolbar
                "Settings" -> Settings
                "HomeMenu" -> HomeMenu
                "Unknown" -> Unknown
                else -> if (identifier.startsWith("Custom:", false)) {
                    // Only one leading prefix is stripped, so "Custom:Custom:x" becomes
                    // Custom("Custom:x").
                    val customPart = identifier.removePrefix("Custom:")
                    Custom(customPart)
                } else {
                    Unknown
                }
            }
        }
    }
}
