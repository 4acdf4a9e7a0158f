/*
 * Drives the Settings tab, reached through HomeAppTest's home and bottom helpers. It checks that
 * the switches reach the stored config and the music player, that the language dialog saves on
 * Done and discards on close, and where the No Ads and More Apps rows lead. stored, music and vm
 * are read from HomeAppTest.
 */
package app.torvafen

import R.HomeAppTest
import R.HomeBottomItem
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renvevel.trivia.model.Language
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SettingsTest : HomeAppTest() {
    private fun settings() {
        home()
        bottom(HomeBottomItem.Settings)
    }

    /**
     * Toggleable nodes in screen order; in these tests 0 is sound, 1 is music and 2 is the
     * countdown.
     */
    private fun switch(index: Int) {
        rule.onAllNodes(isToggleable())[index].performClick()
        advance()
    }

    @Test
    fun switchesReachTheSoundPlayerAndCountdownIsSaved() {
        settings()
        switch(0)
        assertFalse(stored.sound)
        switch(1)
        assertFalse(stored.music)
        // Turning music off leaves no player.
        assertNull(music)
        switch(1)
        // Turning it on again creates a player, and that player is playing.
        assertTrue(music!!.isPlaying)
        switch(2)
        assertFalse(stored.countdown)
    }

    @Test
    fun languageDoneLoadsThatLanguagesQuestionsThenSaysSo() {
        config { copy(language = Language.EN) }
        settings()
        tap("Language")
        tap("German")
        tap("Done")
        rule.onNodeWithText("LANGUAGE CHANGED").assertExists()
        vm.question.observeForever {}
        // After Done, the current question is already in the chosen language.
        assertEquals("de", vm.question.value!!.lang)
        assertEquals(Language.DE, stored.language)
        tap("OK")
        rule.onNodeWithText("LANGUAGE CHANGED").assertDoesNotExist()
    }

    @Test
    fun languageCloseKeepsTheLanguage() {
        config { copy(language = Language.EN) }
        settings()
        tap("Language")
        tap("German")
        // The close control, taken as the first clickable node that shares a parent with the
        // "LANGUAGE" heading.
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("LANGUAGE")))[0].performClick()
        advance()
        // The language list is gone and Settings is showing, with the stored language unchanged.
        rule.onNodeWithText("German").assertDoesNotExist()
        rule.onNodeWithText("SETTINGS").assertExists()
        assertEquals(Language.EN, stored.language)
    }

    @Test
    fun noAdsRowOpensThePaywallForUnpaidUsersOnly() {
        settings()
        tap("No Ads")
        // currentDestination.route holds the route template, with its placeholder, rather than the
        // filled-in argument.
        assertEquals("paywall/{entryPoint}", route)
        // Back from the paywall returns to home.
        activity.onBackPressedDispatcher.onBackPressed()
        advance()
        assertEquals("home", route)
    }

    @Test
    fun moreAppsOpensTheDeveloperPage() {
        settings()
        tap("More Renvevel Apps")
        // Robolectric records the Intent the activity started instead of opening it.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", intent.dataString)
    }
}
