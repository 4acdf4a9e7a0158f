/*
 * Walks a first launch with a category already saved: three "Next" taps through onboarding,
 * closing the paywall, then the countdown screen until the game opens. It then checks that the
 * stored config has cleared the category and the first-game flag.
 */
package app.torvafen

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.storage.ConfigManager
import com.renvevel.millionairetrivia.AppTest
import com.renvevel.millionairetrivia.model.categoryList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class GameStartScreenTest : AppTest() {
    @Test
    fun closingThePaywallAfterOnboardingCountsDownToTheGame() {
        // Saved before launch, so the app reads it on start.
        config { copy(category = categoryList.first()) }
        launch()
        // Three "Next" taps, each followed by 2 s of clock time.
        repeat(3) {
            tap("Next")
            advance(2_000)
        }
        // The close icon, the paywall's first clickable; the clock moves only as the test says.
        rule.mainClock.autoAdvance = false
        rule.onAllNodes(hasClickAction()).onFirst().performClick()
        advance(100)
        assertEquals("first_game_preparing", route)
        // "5" is shown 100 ms after closing, and "2" after 3 s more, so the count falls by one
        // each second.
        rule.onNodeWithText("5").assertExists()
        advance(3_000)
        rule.onNodeWithText("2").assertExists()
        advance(3_000)
        assertEquals("game", route)
        val config = ConfigManager(context).loadConfig()
        // Both values are cleared once the game has been reached.
        assertNull(config.category)
        assertFalse(config.firstGame)
    }
}
