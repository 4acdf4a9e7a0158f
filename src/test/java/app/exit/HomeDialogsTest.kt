/*
 * Exercises the rate and statistics dialogs opened from Home's bottom bar and buttons. Stars are
 * picked by position among the clickable nodes inside the dialog, and results are checked through
 * toasts, the stored config, started intents and text shown in the dialog.
 */
package app.exit

import R.HomeAppTest
import R.HomeBottomItem
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class HomeDialogsTest : HomeAppTest() {
    /**
     * Index counts from zero among clickable nodes that have a dialog ancestor; the UI is settled
     * after the tap.
     */
    private fun star(index: Int) {
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[index].performClick()
        advance()
    }

    @Test
    fun threeStarsOrFewerThankWithAToast() {
        home()
        bottom(HomeBottomItem.Rate)
        star(2)
        tap("Submit")
        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("RATE").assertDoesNotExist()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun fiveStarsAskForTheStoreWhoseOkRemembersAndOpensTheLink() {
        home()
        bottom(HomeBottomItem.Rate)
        // Submitting without tapping a star already brings the store prompt, whose Not now closes
        // it.
        tap("Submit")
        tap("Not now")
        rule.onNodeWithText("RATE").assertDoesNotExist()
        bottom(HomeBottomItem.Rate)
        star(3)
        tap("Submit")
        tap("OK")
        // OK stores wentToStoreBefore in the config and starts the store link.
        assertTrue(stored.wentToStoreBefore)
        assertEquals("https://play.google.com/store/apps/details?id=com.renvevel.millionairetrivia",
            shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun cancelClosesTheRateDialog() {
        home()
        bottom(HomeBottomItem.Rate)
        tap("Cancel")
        rule.onNodeWithText("RATE").assertDoesNotExist()
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun statisticsShowTheStoredUsersFigures() {
        home()
        vm.saveUser(vm.user.value!!.copy(questionAnswered = 9, correctAnswers = 7, gamesPlayed = 3, gamesWon = 1, moneyEarned = 5_000))
        advance()
        tap("Statistics")
        // The texts include derived figures: 9 answered and 7 correct give 77 %, as 7/9 is 77.8 %
        // shown truncated; 2 is what both 9 minus 7 and 3 minus 1 give.
        for (text in listOf("9", "7", "2", "77 %", "3", "1", "$ 5000")) rule.onNode(hasText(text) and hasAnyAncestor(isDialog())).assertExists()
    }
}
