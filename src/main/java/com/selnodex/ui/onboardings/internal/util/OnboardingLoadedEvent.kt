/*
 * Carries the parsed meta params of a loaded onboarding.
 */
package com.selnodex.ui.onboardings.internal.util

import com.selnodex.ui.onboardings.SelnodexOnboardingMetaParams

internal class OnboardingLoadedEvent(
    val meta: SelnodexOnboardingMetaParams,
)
