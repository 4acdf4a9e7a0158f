/*
 * Drives Home end to end through HomeAppTest's helpers. Each test reaches Home as an unpaid or
 * premium user, taps buttons by text or by position, lets the app settle with advance, then checks
 * the route, stored config, the Firestore gems, started intents or toasts. The paywall's origin is
 * read from the back stack's entryPoint argument, leaderboard submissions from
 * LeaderboardsClient.scores, and Play Games is made present by installing its package in
 * Robolectric's package manager.
 */
package R

import android.content.Intent
import android.content.pm.PackageInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.games.LeaderboardsClient
import com.renvevel.millionairetrivia.model.categoryList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class HomeTest : HomeAppTest() {
    /**
     * Reads the entryPoint argument of whatever entry is on top of the back stack, so it means
     * something only right after the paywall opened; elsewhere it can be null, or throw if the
     * entry has no arguments.
     */
    private val paywallFrom get() = navController(activity)!!.currentBackStackEntry!!.arguments!!.getString("entryPoint")

    @Test
    fun unpaidUserOpensThePaywallFromMoneyAndNoAds() {
        home()
        assertEquals("home", route)
        assertTrue(music!!.isPlaying)
        // The money button is matched by substring, so the amount it shows does not matter.
        rule.onNodeWithText("$ ", substring = true).performClick()
        advance()
        assertEquals("HomeMenu", paywallFrom)
        // Back closes the paywall and returns to Home before NO ADS is tried.
        activity.onBackPressedDispatcher.onBackPressed()
        advance()
        tap("NO ADS")
        assertEquals("HomeMenu", paywallFrom)
    }

    @Test
    fun premiumUserGoesHomeWithoutPaywallButtonsOrRow() {
        home(premium = true)
        assertEquals("home", route)
        rule.onNodeWithText("NO ADS").assertDoesNotExist()
        rule.onNodeWithText("$ ", substring = true).performClick()
        advance()
        // For a premium user the money button leaves the route on home, unlike the unpaid case.
        assertEquals("home", route)
        bottom(HomeBottomItem.Settings)
        rule.onNodeWithText("No Ads").assertDoesNotExist()
    }

    @Test
    fun newGameClearsTheCategoryAndOpensTheGame() {
        config { copy(category = categoryList[0]) }
        home()
        tap("New Game")
        assertEquals("game", route)
        assertNull(stored.category)
        // The theme's player is null again, so leaving Home for the game released the music.
        assertNull(music)
    }

    @Test
    fun theAnimationStartsANewGameTooAndQuickTapsOpenItOnce() {
        home()
        // The animation and the button tapped in quick succession, before the screen changes.
        val taps = listOf(rule.onAllNodes(hasClickAction())[1], rule.onNodeWithText("New Game"))
            .map { it.fetchSemanticsNode().config[SemanticsActions.OnClick].action!! }
        rule.runOnUiThread { taps.forEach { it() } }
        advance()
        assertEquals("game", route)
        // A single game entry on the back stack shows the second tap did not navigate again.
        assertEquals(1, navController(activity)!!.currentBackStack.value.count { it.destination.route == "game" })
    }

    @Test
    fun categoriesOpensThatScreenAndBackSubmitsTheScoreOnReturn() {
        home()
        // A lost game is recorded first, and the leaderboard record is cleared so only the
        // submission made on returning from Categories is seen.
        vm.setGameStatistic(won = false, prize = 7_000)
        LeaderboardsClient.scores.clear()
        tap("Categories")
        assertEquals("categories", route)
        activity.onBackPressedDispatcher.onBackPressed()
        advance()
        assertEquals("home", route)
        // The expected score is moneyEarned times 1,000,000; for example 500 would be submitted as
        // 500,000,000.
        assertEquals(vm.user.value!!.moneyEarned!! * 1_000_000, LeaderboardsClient.scores["millionaire_trivia_leaderboard"])
    }

    @Test
    fun leaderboardAsksToInstallPlayGamesOrOpensTheBoard() {
        home()
        tap("Leaderboard")
        assertEquals("Please install Google Play Games", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        // With the package installed, the second tap starts the leaderboard intent instead of
        // showing the toast.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.play.games" })
        tap("Leaderboard")
        val intent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(9004, intent.requestCode)
        assertEquals("millionaire_trivia_leaderboard", intent.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"))
    }

    @Test
    fun shareFromTheBarAndFromSettingsSendsTheStoreLinkAndAdds20Gems() {
        home()
        // Gems are read from the Firestore user document before sharing; each share, from the bar
        // or from Settings, must add 20.
        val before = gems as Long
        bottom(HomeBottomItem.Share)
        val text = shadowOf(activity).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.endsWith("\nhttps://play.google.com/store/apps/details?id=com.renvevel.millionairetrivia"))
        assertEquals(before + 20, gems)
        bottom(HomeBottomItem.Settings)
        tap("Share")
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).nextStartedActivity.action)
        assertEquals(before + 40, gems)
    }

    @Test
    fun aGameThatAsksForARatingOpensTheRateDialogOnce() {
        // With the rate prompt set, Home opens the rate dialog on arrival; after Cancel, coming
        // back from Categories must not show it a second time.
        setShowRatePrompt(true)
        home()
        tap("Cancel")
        tap("Categories")
        activity.onBackPressedDispatcher.onBackPressed()
        advance()
        rule.onNodeWithText("RATE").assertDoesNotExist()
    }

    @Test
    fun exitAndBackOpenTheExitDialogWhoseLeaveFinishes() {
        home()
        bottom(HomeBottomItem.Exit)
        tap("Rate us")
        rule.onNodeWithText("RATE").assertExists()
        tap("Cancel")
        activity.onBackPressedDispatcher.onBackPressed()
        advance()
        // Back after the rate dialog closes opens the exit dialog without finishing; only Leave
        // finishes the activity.
        assertFalse(activity.isFinishing)
        tap("Leave")
        assertTrue(activity.isFinishing)
    }
}
