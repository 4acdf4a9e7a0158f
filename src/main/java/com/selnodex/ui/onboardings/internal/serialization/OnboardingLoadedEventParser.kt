/*
 * Builds an OnboardingLoadedEvent by parsing the object's "meta" child with MetaParamsParser; a
 * failed Result passes through without being wrapped.
 */
package com.selnodex.ui.onboardings.internal.serialization

import com.selnodex.ui.onboardings.internal.util.OnboardingLoadedEvent
import org.json.JSONException
import org.json.JSONObject

internal class OnboardingLoadedEventParser(private val metaParamsParser: MetaParamsParser) :
    JsonObjectParser<OnboardingLoadedEvent> {

    /**
     * A missing or non-object "meta" throws JSONException rather than returning a failed Result.
     */
    @Throws(JSONException::class)
    override fun parse(input: JSONObject): Result<OnboardingLoadedEvent> =
        metaParamsParser.parse(input.getJSONObject("meta"))
            .map(::OnboardingLoadedEvent)
}
