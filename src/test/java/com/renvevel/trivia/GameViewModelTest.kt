/*
 * Robolectric tests of GameViewModel and CounterViewModel. They cover which question each level
 * asks, how joker and level state survive until clearAllStoredData, statistics saved to the local
 * Room user, and the timer's countdown, pause and stop. JUnit makes a new instance per test, so
 * each test gets its own vm, while saved config and database content may carry over. idleUntil
 * drives the main looper until results from other threads arrive.
 */
package com.renvevel.trivia

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.storage.ConfigManager
import app.storage.FirestoreManager
import app.storage.QuestionBuilder
import com.renvevel.millionairetrivia.model.categoryList
import com.renvevel.trivia.model.Joker
import com.renvevel.trivia.model.JokerState
import com.renvevel.trivia.model.Level
import com.renvevel.trivia.model.Question
import core.TimerType
import kotlinx.coroutines.runBlocking
import modules.AppDatabaseFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class GameViewModelTest {
    val config = ConfigManager(ApplicationProvider.getApplicationContext())
    val vm = GameViewModel(QuestionBuilder(config), FirestoreManager(ApplicationProvider.getApplicationContext()), config,
        AppDatabaseFactory.provide(ApplicationProvider.getApplicationContext()).userDao())

    /**
     * The right answer is always "right" and the wrong ones are w1 to w3; first throws if no
     * category has that serialized name.
     */
    fun q(id: Int, level: Int, category: String = "gk") =
        Question(categoryList.first { it.serializedName == category }, "right", id, "en", level, "q$id", "w1", "w2", "w3")

    /** Runs the main looper until [done], for what Room and the timer hand back from their threads. */
    fun idleUntil(done: () -> Boolean) {
        // Up to 100 rounds of 20 ms, about two seconds, before the closing assert fails.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(20) }
        assertTrue(done())
    }

    @Test
    fun eachLevelAsksOneNewQuestionOfItsDifficultyInTheChosenCategory() {
        // Difficulty 1 holds ids 1 and 2, difficulty 2 holds 3 (gk) and 4 (history).
        vm.setAllQuestions(listOf(q(1, 1), q(2, 1), q(3, 2), q(4, 2, "history")))
        val asked = mutableListOf<Int?>()
        // LiveData hands a new observer its current value, so asked[0] is the level-0 question.
        vm.question.observeForever { asked += it?.id }
        // The empty observer keeps answerData active, so its value is set before the !! below.
        vm.answerData.observeForever {}
        vm.answerData.value!!.run {
            assertEquals(listOf("right", "w1", "w2", "w3"), answers.sorted())
            assertEquals("right", answers[correctIndex])
            // The 50-50 joker may remove exactly two distinct indexes, never the correct one.
            assertEquals(2, removableIndexesWhenJoker.toSet().size)
            assertTrue(correctIndex !in removableIndexesWhenJoker)
        }
        // Levels 0-2 ask difficulty 1, 3-5 difficulty 2: none is asked twice, none is left for level 2.
        repeat(3) { vm.increaseLevel() }
        assertEquals(listOf<Int?>(1, 2), asked.take(2).sortedBy { it })
        assertEquals(null, asked[2])
        assertTrue(asked[3] in listOf(3, 4))
        config.saveConfig(config.loadConfig().apply { category = categoryList.first { it.serializedName == "history" } })
        // This asks a new level-0 question, here null because history has no difficulty 1. drop(4)
        // therefore holds that entry and three more, and id 4 comes again because used ids are
        // forgotten.
        vm.clearAllStoredData()
        repeat(3) { vm.increaseLevel() }
        assertEquals(listOf(null, null, null, 4), asked.drop(4))
    }

    @Test
    fun jokersAndLevelsLastUntilANewGame() {
        vm.useJoker(Joker.FiftyFifty, JokerState.Usable)
        assertEquals(listOf(Joker.FiftyFifty), vm.usedJokerTotal.toList())
        assertEquals(Joker.entries, vm.availableJokerTotal.toList())
        // This clears only the per-level joker state; the totals remain.
        vm.clearQuestionData {}
        assertEquals(null, vm.selectedJoker.value)
        assertTrue(vm.usedJokersInLevel.isEmpty())
        vm.useJoker(Joker.FiftyFifty, JokerState.UsableAfterAd)
        assertTrue(Joker.FiftyFifty !in vm.availableJokerTotal)
        // Sixteen increases stop at Level15 and mark the million won.
        repeat(16) { vm.increaseLevel() }
        assertEquals(Level.Level15, vm.level.value)
        assertEquals(true, vm.millionWon.value)
        vm.clearAllStoredData()
        assertEquals(Joker.entries, vm.availableJokerTotal.toList())
        assertTrue(vm.usedJokerTotal.isEmpty())
        assertEquals(Level.Level0, vm.level.value)
        assertEquals(false, vm.millionWon.value)
    }

    @Test
    fun statisticsAreSavedToTheLocalUserWhenNotSignedIn() {
        vm.checkUserExistAndSaveIfNot {}
        vm.user.observeForever {}
        idleUntil { vm.user.value != null }
        vm.setQuestionStatistic(true)
        vm.setQuestionStatistic(false)
        vm.setGameStatistic(true, 1_000)
        // Room writes land on its own threads, so the stored values are polled until they match:
        // two answered, one correct, one game won, 1,000 earned.
        val stored = { runBlocking { vm.userDao.getUser()!! }.run { listOf(questionAnswered, correctAnswers, gamesPlayed, gamesWon, moneyEarned) } }
        idleUntil { stored() == listOf(2L, 1L, 1L, 1L, 1_000L) }
    }

    @Test
    fun timerCountsDownPausesAndStopsBackToTheFullTime() {
        val timer = CounterViewModel()
        // The Trivia timer starts at 60 seconds.
        timer.startTimer(TimerType.Trivia)
        Thread.sleep(900)
        idleUntil { timer.remainingSeconds.value < 60 }
        timer.pauseTimer()
        val left = timer.remainingSeconds.value
        // More than a second passes while paused, so an unpaused timer would have ticked.
        Thread.sleep(1_100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(left, timer.remainingSeconds.value)
        timer.stopTimer()
        assertEquals(60, timer.remainingSeconds.value)
    }
}
