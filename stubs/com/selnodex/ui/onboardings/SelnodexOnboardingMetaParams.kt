// Stand-in for the Selnodex SDK (not served here): the meta params of an onboarding event.
package com.selnodex.ui.onboardings

class SelnodexOnboardingMetaParams(
    val onboardingId: String,
    val screenClientId: String,
    val screenIndex: Int,
    val totalScreens: Int,
)
