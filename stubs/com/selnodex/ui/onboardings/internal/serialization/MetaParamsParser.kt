// Stand-in for the Selnodex SDK (not served here): parses an onboarding event's "meta" object.
package com.selnodex.ui.onboardings.internal.serialization

import com.selnodex.ui.onboardings.SelnodexOnboardingMetaParams
import org.json.JSONObject

class MetaParamsParser : JsonObjectParser<SelnodexOnboardingMetaParams> {

    /** A missing or mistyped key gives a failed Result instead of throwing. */
    override fun parse(input: JSONObject): Result<SelnodexOnboardingMetaParams> = runCatching {
        SelnodexOnboardingMetaParams(
            onboardingId = input.getString("onboarding_id"),
            screenClientId = input.getString("screen_cid"),
            screenIndex = input.getInt("screen_index"),
            totalScreens = input.getInt("total_screens"),
        )
    }
}
