/*
 * Tests OnboardingLoadedEventParser, which reads the "meta" object of an event into its fields.
 * onboarding_id, screen_cid, screen_index and total_screens map to onboardingId, screenClientId,
 * screenIndex and totalScreens.
 */
package com.selnodex.ui.onboardings.internal.serialization

import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class OnboardingLoadedEventParserTest {
    private val parser = OnboardingLoadedEventParser(MetaParamsParser())

    @Test
    fun parsesMetaAndThrowsWithoutIt() {
        val meta = JSONObject().put("onboarding_id", "o1").put("screen_cid", "s2").put("screen_index", 1).put("total_screens", 4)
        val event = parser.parse(JSONObject().put("meta", meta)).getOrThrow()
        assertEquals(listOf("o1", "s2", 1, 4), event.meta.run { listOf(onboardingId, screenClientId, screenIndex, totalScreens) })
        // An incomplete meta stays inside the Result; a missing one throws.
        assertTrue(parser.parse(JSONObject().put("meta", JSONObject())).isFailure)
        // Unlike an incomplete meta, a missing "meta" key escapes parse as a JSONException.
        assertThrows(JSONException::class.java) { parser.parse(JSONObject()) }
    }
}
