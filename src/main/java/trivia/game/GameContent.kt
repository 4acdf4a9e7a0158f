/*
 * Shows the current question's answer buttons and reacts to game state from the game and counter
 * view models. Each answer gets a derived display state, and a tap on it goes to performSelection.
 * Effects respond to a million being won, a new level, a changed selection and the timer reaching
 * zero by playing sounds, clearing the double-answer memory or raising a dialog through
 * onGameDialogUpdate. firstSelectedIndex is shared state: performSelection sets it, the level
 * effect clears it and every choice state reads it.
 */
package trivia.game

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.analytics.RemoteConfigManager
import app.jokers.drawAnswerOptions
import app.jokers.drawTelephoneJoker
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import sound.SoundPlayer
import com.renvevel.millionairetrivia.model.GameDialog
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.millionairetrivia.model.Screen
import com.renvevel.trivia.CounterViewModel
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.AnswerData
import com.renvevel.trivia.model.ChoiceState
import com.renvevel.trivia.model.Joker
import com.renvevel.trivia.model.Level
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun GameContent(
    navController: NavController,
    model: GameViewModel = LocalGameViewModel.current,
    onGameDialogUpdate: (GameDialog) -> Unit
) {
    val counterViewModel: CounterViewModel = viewModel()

    val millionWonState = model.millionWon.observeAsState()
    val remainingSecondsState = counterViewModel.remainingSeconds.collectAsState()
    val selectedJokerState = model.selectedJoker.observeAsState()
    val levelState = model.level.observeAsState()
    val answerDataState = model.answerData.observeAsState()
    // Index of the first tap made while the DoubleAnswer joker is in use this level; null means no
    // such tap yet.
    val firstSelectedIndex = remember { mutableStateOf<Int?>(null) }

    val selectedIndexState = model.selectedChoiceIndex.collectAsState()
    val context = LocalContext.current
    val soundPlayer = LocalSoundPlayer.current
    val hapticFeedback = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    val oneMoreTryWatchAdUsedState = model.oneMoreTryWatchAdUsed.collectAsState()
    // True only while the selected answer is wrong, so that the correct answer is highlighted next
    // to it.
    val showTrueAnswerAsWell = remember { mutableStateOf(false) }
    val usedJokersInLevel = model.usedJokersInLevel

    // Keyed on millionWon, so it plays the winner music and raises the OneMillion dialog each time
    // the value becomes true.
    LaunchedEffect(millionWonState.value) {
        if (millionWonState.value == true) {
            soundPlayer.play(Music.MILLIONAIRE_WINNER.file)
            onGameDialogUpdate(GameDialog.OneMillion)
        }
    }

    // Keyed on the level, so each new question forgets the first double-answer tap; without this,
    // a FirstWrongByJoker marking would carry over to the next question's button at the same
    // index.
    LaunchedEffect(levelState.value) {
        firstSelectedIndex.value = null
    }

    // A cleared selection (null) also turns the highlight off, so it cannot leak into the next
    // question.
    LaunchedEffect(selectedIndexState.value) {
        if (selectedIndexState.value != null) {
            if (selectedIndexState.value != answerDataState.value?.correctIndex) {
                showTrueAnswerAsWell.value = true
            } else {
                showTrueAnswerAsWell.value = false
            }
        } else {
            showTrueAnswerAsWell.value = false
        }
    }

    // When the countdown reaches 0, DoubleYourRevenue is shown if the one-more-try ad was already
    // used, otherwise DontGiveUp; no dialog appears while the level is null.
    LaunchedEffect(remainingSecondsState.value) {
        if (remainingSecondsState.value == 0) {
            levelState.value?.let { level ->
                onGameDialogUpdate(
                    if (oneMoreTryWatchAdUsedState.value) {
                        GameDialog.DoubleYourRevenue(level.price)
                    } else {
                        GameDialog.DontGiveUp(level.price)
                    }
                )
            }
        }
    }

    // The audience and telephone jokers show their result for the correct answer's letter until
    // the next question clears the selected joker.
    val correctIndex = answerDataState.value?.correctIndex
    when (selectedJokerState.value) {
        Joker.Audience -> correctIndex?.let { drawAnswerOptions(it) }
        Joker.Telephone -> correctIndex?.let { drawTelephoneJoker(it) }
        else -> {}
    }

    // A null answerData or answer list draws no buttons; the remembered state belongs to each
    // position in this loop, so its index stays fixed.
    answerDataState.value?.answers?.forEachIndexed { index, text ->
        // Display state of this answer, derived from the selection, the jokers used and the correct answer
        val choiceState = remember {
            // derivedStateOf re-evaluates whenever any state it reads changes, including the
            // snapshot list of used jokers, so the result is recomputed without new keys.
            derivedStateOf {
                // The order of branches decides conflicts. With correct index 0 and a wrong
                // selection of 2, button 0 becomes UnansweredTrue and button 2 becomes Wrong,
                // unless 2 was the first double-answer tap, in which case it is FirstWrongByJoker.
                // Answers removed by FiftyFifty stay removed before any selection check.
                when {
                    showTrueAnswerAsWell.value &&
                            index == answerDataState.value?.correctIndex -> ChoiceState.UnansweredTrue

                    index in (answerDataState.value?.removableIndexesWhenJoker
                        ?: emptyList())
                            && usedJokersInLevel.contains(Joker.FiftyFifty) ->
                        ChoiceState.RemovedByJoker

                    selectedIndexState.value ==
                            answerDataState.value?.correctIndex
                            && selectedIndexState.value == index -> ChoiceState.True

                    // Under DoubleAnswer, the first wrong tap stays marked even after the second
                    // tap sets the selected index.
                    usedJokersInLevel.contains(Joker.DoubleAnswer)
                            && firstSelectedIndex.value == index -> ChoiceState.FirstWrongByJoker

                    selectedIndexState.value != null
                            && selectedIndexState.value == index -> ChoiceState.Wrong

                    else -> ChoiceState.Default
                }
            }
        }

        ChoiceButton(
            index = index,
            text = text,
            state = choiceState.value,
            onClick = {
                performSelection(
                    hapticFeedback = hapticFeedback,
                    soundPlayer = soundPlayer,
                    model = model,
                    counterViewModel = counterViewModel,
                    usedJokersInLevel = usedJokersInLevel,
                    index = index,
                    scope = scope,
                    choiceState = choiceState,
                    firstSelectedIndex = firstSelectedIndex,
                    answerDataState = answerDataState,
                    navController = navController,
                    onGameDialogUpdate = onGameDialogUpdate,
                    levelState = levelState,
                    oneMoreTryWatchAdUsedState = oneMoreTryWatchAdUsedState
                )
            }
        )
    }
}

// Handles a tap on an answer: plays feedback, records the choice and shows the next screen or dialog after a delay
private fun performSelection(
    hapticFeedback: HapticFeedback,
    soundPlayer: SoundPlayer,
    model: GameViewModel,
    counterViewModel: CounterViewModel,
    usedJokersInLevel: SnapshotStateList<Joker>,
    index: Int,
    scope: CoroutineScope,
    choiceState: State<ChoiceState?>,
    firstSelectedIndex: MutableState<Int?>,
    answerDataState: State<AnswerData?>,
    navController: NavController,
    onGameDialogUpdate: (GameDialog) -> Unit,
    levelState: State<Level?>,
    oneMoreTryWatchAdUsedState: State<Boolean>
) {
    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    soundPlayer.play(Music.MENU_ITEM_SELECT.file)
    // Passes false for an ordinary tap and true only when the tapped button is already marked as
    // the first wrong double-answer choice.
    model.setEnableAllButtons(choiceState.value != ChoiceState.FirstWrongByJoker)
    counterViewModel.pauseTimer()

    // The first tap under DoubleAnswer is stored; if it is wrong, the function returns before
    // recording a selection, so the question stays open for a second tap. A correct first tap
    // continues as a normal answer.
    if (usedJokersInLevel.contains(Joker.DoubleAnswer) && firstSelectedIndex.value == null) {
        firstSelectedIndex.value = index
        if (index != answerDataState.value?.correctIndex) return
    }

    // Also false when answerData is null, because an Int index never equals null.
    val isTrue = index == answerDataState.value?.correctIndex

    model.setSelectedChoiceIndex(index)
    soundPlayer.play(if (isTrue) Music.CORRECT_ANSWER.file else Music.WRONG_ANSWER.file)
    model.setQuestionStatistic(isTrue)
    counterViewModel.stopTimer()

    // A correct answer moves on after 750 ms; a wrong one waits 2000 ms so the reveal and the
    // game-over sound can finish.
    val delayAmount = if (isTrue) 750L else 2000L
    if (!isTrue) soundPlayer.play(Music.GAME_OVER.file)

    scope.launch {
        delay(delayAmount)
        if (isTrue) {
            // A correct answer on Level14 raises the OneMillion dialog instead of returning to the
            // levels screen.
            if (levelState.value != Level.Level14)
                navController.navigate(route = Screen.Levels.route)
            else
                onGameDialogUpdate(GameDialog.OneMillion)
        } else {
            // The remote config flags are read only after the delay, when the wrong answer is
            // final.
            levelState.value?.let { level ->
                val tryAgainDialog = RemoteConfigManager.getBoolean("show_try_again_dialog")
                val doubleRevenueDialog = RemoteConfigManager.getBoolean("show_double_revenue_dialog")
                onGameDialogUpdate(
                    when {
                        // && binds tighter than ||. Ad used with price 500 gives
                        // DoubleYourRevenue. Ad unused with tryAgain false and doubleRevenue true
                        // also gives DoubleYourRevenue. Ad unused with tryAgain true gives
                        // DontGiveUp. Ad used with price 0 and tryAgain true falls through to
                        // GameEnd.
                        oneMoreTryWatchAdUsedState.value && level.price > 0 || !tryAgainDialog && doubleRevenueDialog -> GameDialog.DoubleYourRevenue(level.price)
                        !oneMoreTryWatchAdUsedState.value && tryAgainDialog -> GameDialog.DontGiveUp(level.price)
                        else -> GameDialog.GameEnd(level.price)
                    }
                )
            }
        }
    }
}
