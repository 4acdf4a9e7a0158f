/*
 * Follows one path through Categories with the countdown off: a locked category leads to the
 * paywall and back, and a free one starts a game kept to that category. The timer is read through
 * the game entry's CounterViewModel, and the question's level is checked after four right answers.
 */
package app.premium

import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renvevel.millionairetrivia.AppTest
import com.renvevel.trivia.CounterViewModel
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.Choice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CategoryTest : AppTest() {
    @Test
    fun lockedCategoryOpensThePaywallAndAFreeOneLimitsTheGame() {
        config { copy(tutorialShowed = true, countdown = false) }
        launch()
        activity.onBackPressedDispatcher.onBackPressed()
        advance()
        tap("Categories")
        assertEquals("categories", route)
        tap("Gastronomy")
        tap("CONTINUE")
        // The route is the paywall's pattern with its entryPoint placeholder, not a filled-in
        // path.
        assertEquals("paywall/{entryPoint}", route)
        activity.onBackPressedDispatcher.onBackPressed()
        advance()
        assertEquals("categories", route)
        tap("Capital Cities")
        assertEquals("game", route)
        val vm = ViewModelProvider(activity)[GameViewModel::class.java]
        assertEquals("capitals", vm.question.value!!.category.serializedName)
        // With the countdown off no timer runs, so none can time out.
        Thread.sleep(1_100)
        advance()
        rule.onNodeWithText("ONE MORE TRY").assertDoesNotExist()
        // The timer still holds 60 after more than a second of real time.
        assertEquals(60, ViewModelProvider(navController(activity)!!.getBackStackEntry("game"))[CounterViewModel::class.java].remainingSeconds.value)
        // Past the three questions of the first difficulty, the category still has the next question.
        repeat(4) {
            val data = vm.answerData.value!!
            tap("${Choice.entries[data.correctIndex].head} ${data.answers[data.correctIndex]}")
            tap("TAP TO CONTINUE")
            assertEquals("game", route)
            assertEquals("capitals", vm.question.value!!.category.serializedName)
        }
        // The fifth question, reached after four right answers, has level 2.
        assertEquals(2, vm.question.value!!.level)
    }
}
