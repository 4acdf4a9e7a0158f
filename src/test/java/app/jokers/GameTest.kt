/*
 * Plays whole games from Home through the Compose UI under Robolectric. newGame passes the paywall
 * with back, starts a game, waits until the view model's user matches the signed-in Firebase user,
 * and records a baseline; gained then reports five counters as differences from it. Answers are
 * tapped by the label built from the view model's answer data, jokers by position among clickable
 * nodes, and the timer is read or set through the game entry's CounterViewModel. The @After method
 * resets the feature flag and ad flag that single tests change.
 */
package app.jokers

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ads.AdManager
import app.di.FeatureFlags
import app.dialog.HomeReturnCounter
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.renvevel.millionairetrivia.AppTest
import com.renvevel.trivia.CounterViewModel
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.Choice
import com.renvevel.trivia.model.Level
import com.renvevel.trivia.model.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The game as played from Home: answers, levels, timer, jokers and the dialogs that end or resume it. */
@RunWith(AndroidJUnit4::class)
class GameTest : AppTest() {
    val vm get() = ViewModelProvider(activity)[GameViewModel::class.java]
    /**
     * The current answers, right index and joker-removable indexes; !! fails if no answer data has
     * been posted yet.
     */
    val data get() = vm.answerData.value!!
    /** The game screen's timer. */
    val counter get() = ViewModelProvider(navController(activity)!!.getBackStackEntry("game"))[CounterViewModel::class.java]
    /** The stored user the statistics dialog shows: the Firestore one once signed in. */
    val user: User get() = vm.user.value!!
    /**
     * Set by the first call to gained and kept for the rest of the test.
     */
    lateinit var before: List<Long>

    /** Answered, correct, games played, won, money earned since [newGame]: stand-ins keep the user between tests. */
    fun gained() = user.run { listOf(questionAnswered, correctAnswers, gamesPlayed, gamesWon, moneyEarned) }.map { it!! }
        .let { now -> if (::before.isInitialized) now.zip(before) { a, b -> a - b } else now.also { before = it } }

    /** Home (the paywall after the splash closed with back), then New Game. */
    fun newGame() {
        config { copy(tutorialShowed = true) }
        launch()
        activity.onBackPressedDispatcher.onBackPressed()
        advance()
        assertEquals("home", route)
        tap("New Game")
        assertEquals("game", route)
        // An observer that does nothing keeps answerData active for the rest of the test.
        vm.answerData.observeForever {}
        // Sign-in runs on its own threads; the statistics count from the signed-in user.
        for (i in 1..50) if (vm.user.value?.id != Firebase.auth.currentUser?.uid) advance(100)
        gained()
    }

    /**
     * The same label ChoiceButton draws: the choice's head, a space, then the answer text.
     */
    fun text(i: Int) = "${Choice.entries[i].head} ${data.answers[i]}"

    /**
     * A wrong answer is the lowest index that is neither right nor removable by 50:50, so it stays
     * tappable even after that joker.
     */
    fun answer(right: Boolean) = tap(text(if (right) data.correctIndex else (0..3).first { it != data.correctIndex && it !in data.removableIndexesWhenJoker }))

    /**
     * Jokers are clickable nodes 5 to 8 on the game screen, for i from 0 to 3.
     */
    fun joker(i: Int) = rule.onAllNodes(hasClickAction())[5 + i]

    fun nextLevel() {
        answer(true)
        assertEquals("levels", route)
        tap("TAP TO CONTINUE")
    }

    @Test
    fun rightAnswerGoesToLevelsAndTheNextQuestion() {
        newGame()
        val first = vm.question.value!!
        rule.onNodeWithText(first.question).assertExists()
        rule.onNodeWithText("$ 500").assertExists()
        rule.onNodeWithText("1/15").assertExists()
        answer(true)
        assertEquals("levels", route)
        assertEquals(Level.Level1, vm.level.value)
        tap("TAP TO CONTINUE")
        assertEquals("game", route)
        assertNotEquals(first.id, vm.question.value!!.id)
        rule.onNodeWithText("2/15").assertExists()
    }

    @Test
    fun wrongAnswerEndsTheGameAndEverySecondReturnHomeAsksForARating() {
        newGame()
        HomeReturnCounter.setCount(1)
        answer(false)
        // Time is advanced 2,000 ms after a wrong answer before its dialog is looked for.
        advance(2_000)
        rule.onNodeWithText("Game over! You take home $ 0.").assertExists()
        // A loss on the first question counts one answer, no right one, one game, no win and $ 0.
        assertEquals(listOf(1L, 0, 1, 0, 0), gained())
        tap("Home")
        assertEquals("home", route)
        rule.onNodeWithText("Do you enjoy Millionaire Trivia? Tap a star to rate it.").assertExists()
    }

    @Test
    fun timeoutOffersOneMoreTryThenDoubleRevenueThenGameEnd() {
        newGame()
        nextLevel()
        // The timer runs on its own thread, so real time must pass; after 1.1 s it must show
        // somewhere from 50 to 59.
        Thread.sleep(1_100)
        advance()
        val left = counter.remainingSeconds.value
        assertTrue(left in 50..59)
        rule.onNodeWithText("$left").assertExists()
        // The timer ticks on its own thread in real time: the test sets the value it ends on.
        counter.remainingSeconds.value = 0
        advance()
        rule.onNodeWithText("ONE MORE TRY").assertExists()
        val question = vm.question.value
        tap("CONTINUE")
        rule.onNodeWithText("ONE MORE TRY").assertDoesNotExist()
        assertTrue(counter.remainingSeconds.value > 50)
        // CONTINUE keeps the same question and restarts the timer above 50 seconds.
        assertEquals(question, vm.question.value)
        answer(false)
        advance(2_000)
        rule.onNodeWithText("You won $ 500. Watch a video to double your reward?").assertExists()
        tap("YES")
        rule.onNodeWithText("Game over! You take home $ 1000.").assertExists()
        // Two answers, one right, one game, no win, and the 500 doubled to 1000 by YES.
        assertEquals(listOf(2L, 1, 1, 0, 1000), gained())
        tap("New Game")
        // New Game from the dialog resets the level to Level0 and closes the dialog.
        assertEquals(Level.Level0, vm.level.value)
        rule.onNodeWithText("Game over! You take home $ 1000.").assertDoesNotExist()
    }

    @Test
    fun withTryAgainAWrongAnswerOffersOneMoreTryAndGivingUpEndsWithoutDoubling() {
        FeatureFlags.defaults["show_try_again_dialog"] = true
        // With wentToStoreBefore stored, returning Home asks for no rating even with the counter
        // set as in the rating test.
        config { copy(wentToStoreBefore = true) }
        newGame()
        HomeReturnCounter.setCount(1)
        nextLevel()
        answer(false)
        advance(2_000)
        rule.onNodeWithText("ONE MORE TRY").assertExists()
        advance(3_000)
        tap("GIVE UP")
        tap("NO")
        // Refusing the doubled reward keeps the first level's $ 500.
        rule.onNodeWithText("Game over! You take home $ 500.").assertExists()
        tap("Home")
        rule.onNodeWithText("Do you enjoy Millionaire Trivia? Tap a star to rate it.").assertDoesNotExist()
    }

    @After
    fun flags() {
        FeatureFlags.defaults["show_try_again_dialog"] = false
        AdManager.testClosedEarly = false
    }

    @Test
    fun leaveGameKeepsTheMoneyAndStatisticsShowIt() {
        newGame()
        nextLevel()
        activity.onBackPressedDispatcher.onBackPressed()
        advance()
        rule.onNodeWithText("Are you sure you want to leave the game?").assertExists()
        tap("STAY")
        rule.onNodeWithText("Are you sure you want to leave the game?").assertDoesNotExist()
        // Index 0 is tapped here to open the leave dialog again, which is then answered with TAKE
        // THE MONEY.
        rule.onAllNodes(hasClickAction())[0].performClick()
        advance()
        tap("TAKE THE MONEY")
        assertEquals("home", route)
        // One right answer, one game, no win, $ 500 kept.
        assertEquals(listOf(1L, 1, 1, 0, 500), gained())
        tap("Statistics")
        rule.onNodeWithText("Money earned").assertExists()
        rule.onAllNodesWithText("$ ${user.moneyEarned}").assertCountEquals(2) // Home's money button and the dialog
    }

    @Test
    fun jokersRemoveShowAndAllowASecondPickThenAgainAfterAnAd() {
        newGame()
        joker(0).performClick()
        advance()
        // After 50:50 the removable answers stay in the tree but cannot be tapped.
        data.removableIndexesWhenJoker.forEach { rule.onNodeWithText(text(it)).assertIsNotEnabled() }
        joker(1).performClick()
        advance()
        rule.onNodeWithText("D").assertExists()
        joker(2).performClick()
        advance()
        rule.onNodeWithText("Your friend thinks it is").assertExists()
        rule.onNodeWithText(Choice.entries[data.correctIndex].name).assertExists()
        // After joker 3 a wrong answer does not end the game: the route stays on game, the answer
        // count is unchanged, and that wrong pick can no longer be tapped.
        joker(3).performClick()
        advance()
        answer(false)
        advance(2_000)
        assertEquals("game", route)
        assertEquals(0L, gained()[0])
        rule.onNodeWithText(text((0..3).first { it != data.correctIndex && it !in data.removableIndexesWhenJoker })).assertIsNotEnabled()
        nextLevel()
        // Joker 0 used again on a later question leaves itself disabled and the removable answers
        // untappable.
        joker(0).performClick()
        advance()
        joker(0).assertIsNotEnabled()
        data.removableIndexesWhenJoker.forEach { rule.onNodeWithText(text(it)).assertIsNotEnabled() }
        // An ad closed before its end leaves the joker used up and the timer running.
        nextLevel()
        AdManager.testClosedEarly = true
        joker(1).performClick()
        advance()
        val left = counter.remainingSeconds.value
        // 2.1 s of real time lets the timer's thread tick at least once.
        Thread.sleep(2_100)
        advance()
        assertTrue(counter.remainingSeconds.value < left)
        rule.onNodeWithText("D").assertDoesNotExist()
    }

    @Test
    fun wholeGameWonShowsTheMillionDialog() {
        newGame()
        // Fourteen right answers reach Level14; the fifteenth wins the game.
        repeat(14) { nextLevel() }
        assertEquals(Level.Level14, vm.level.value)
        answer(true)
        rule.onNodeWithText("Congratulations!").assertExists()
        // 15 answered, 15 right, one game played and won, 1,000,000 earned.
        assertEquals(listOf(15L, 15, 1, 1, 1_000_000), gained())
        tap("SHARE")
        // The share intent is started from the application context, so it is read from that
        // shadow, not the activity's.
        assertEquals(Intent.ACTION_SEND, shadowOf(context).nextStartedActivity.action)
        tap("HOME")
        assertEquals("home", route)
    }
}
