/*
 * Compose UI tests of the onboarding slides, built on the AppTest helpers. Taps move through three
 * slides. The last one saves tutorialShowed and opens the paywall with entry point
 * AfterOnboarding, dropping onboarding from the back stack. A premium user goes to
 * first_game_preparing instead.
 */
package onboarding

import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.storage.ConfigManager
import com.renvevel.millionairetrivia.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OnboardingTest : AppTest() {
    private fun next() {
        tap("Next")
        // Two seconds let the slide's exit animation finish before the next slide is checked.
        advance(2_000)
    }

    @Test
    fun slidesAdvanceAndTheLastSavesAndOpensThePaywall() {
        launch()
        // A tap on the slide moves on at once, the Next button after its exit animation.
        tap("Become a Millionaire")
        rule.onNodeWithText("Use Your Jokers").assertExists()
        next()
        rule.onNodeWithText("Play Your Way").assertExists()
        next()
        assertTrue(ConfigManager(context).loadConfig().tutorialShowed)
        assertEquals("paywall/{entryPoint}", route)
        assertEquals("AfterOnboarding", navController(activity)!!.currentBackStackEntry!!.arguments!!.getString("entryPoint"))
        // Onboarding is gone from the back stack.
        assertNull(navController(activity)!!.previousBackStackEntry)
    }

    @Test
    fun premiumUserSkipsThePaywallToTheFirstGame() {
        premium(true)
        launch()
        // NavController calls run on the UI thread; this opens the tutorial directly.
        rule.runOnUiThread { navController(activity)!!.navigate("tutorial") }
        advance()
        // Three Next taps pass all three slides.
        repeat(3) { next() }
        assertEquals("first_game_preparing", route)
    }
}
