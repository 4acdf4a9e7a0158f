// Stand-in for the Selnodex SDK (not served here): a paywall of the local catalogue.
package com.selnodex.models

class SelnodexPaywall internal constructor(
    internal val placementId: String,
    internal val vendorProductIds: List<String>,
)
