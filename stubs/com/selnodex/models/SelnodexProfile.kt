// Stand-in for the Selnodex SDK (not served here): the customer profile and its access levels.
package com.selnodex.models

class SelnodexProfile(
    val customerUserId: String?,
    val accessLevels: Map<String, AccessLevel>,
) {
    class AccessLevel(val isActive: Boolean)
}
