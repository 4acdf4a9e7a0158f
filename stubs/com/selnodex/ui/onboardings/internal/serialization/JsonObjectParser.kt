// Stand-in for the Selnodex SDK (not served here): the parser of an onboarding event's JSON object.
package com.selnodex.ui.onboardings.internal.serialization

import org.json.JSONObject

interface JsonObjectParser<T> {
    fun parse(input: JSONObject): Result<T>
}
