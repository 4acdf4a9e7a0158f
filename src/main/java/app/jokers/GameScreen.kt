/*
 * Composes the trivia game screen for the question held in the shared game view model. Each time a
 * new question arrives, it plays the opening music and enables the answer buttons. If the saved
 * config turns the countdown on, it also starts the trivia timer. The top bar, the game content
 * and the dialog host all set a single dialog state through their callbacks, and the host shows
 * whatever that state holds. Until a question exists, a progress spinner takes the place of the
 * question card, the game content and the jokers.
 */
package app.jokers

import app.ads.AdManager
import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.renvevel.millionairetrivia.model.GameDialog
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.millionairetrivia.model.Screen
import com.renvevel.trivia.CounterViewModel
import app.storage.ConfigManager
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import core.TimerType
import app.dialog.GameDialogHost
import trivia.game.GameContent

@Composable
fun GameScreen(navController: NavController) {
    val gameViewModel = LocalGameViewModel.current
    val counterViewModel: CounterViewModel = viewModel()
    // Null means no dialog is shown, and any of the three onGameDialogUpdate callbacks below can
    // replace it.
    var gameDialog by remember { mutableStateOf<GameDialog?>(null) }
    val currentQuestion by gameViewModel.question.observeAsState()
    val soundPlayer = LocalSoundPlayer.current
    val context = LocalContext.current
    // remember keeps one ConfigManager across recompositions, and this state is never written
    // again.
    val configManager by remember { mutableStateOf(ConfigManager(context)) }
    // The countdown setting is read once, when the screen first composes, so a config change made
    // while this screen stays composed is not picked up.
    val isCountdownEnabled by remember { mutableStateOf(configManager.loadConfig().countdown) }
    // Keyed on Unit, so it runs once each time the screen enters composition. The cast requires
    // the local context to be an Activity, or it throws ClassCastException.
    LaunchedEffect(Unit) {
        AdManager.showAd(context as Activity)
    }
    // Keyed on the question, so the music, the button reset and the timer start happen once per
    // new question value, not on every recomposition.
    LaunchedEffect(currentQuestion) {
        if (currentQuestion == null) return@LaunchedEffect
        soundPlayer.play(Music.QUESTION_OPENING.file)
        gameViewModel.setEnableAllButtons(true)
        if (isCountdownEnabled) {
            counterViewModel.startTimer(TimerType.Trivia)
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        GameTopBar(
            onGameDialogUpdate = { dialog ->
                gameDialog = dialog
            }
        )
        // Inside the Box, weight 1f lets the question card fill the column height left over after
        // the top bar, game content and joker list.
        currentQuestion?.let { question ->
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                QuestionCard(
                    modifier = Modifier.fillMaxWidth(),
                    question = question
                )
            }
            VerticalSpace()
            GameContent(
                navController = navController,
                onGameDialogUpdate = { dialog ->
                    gameDialog = dialog
                }
            )
            JokerList(counterViewModel = counterViewModel)
        } ?: CircularProgressIndicator(modifier = Modifier.padding(top = 200.dp))
        // The host stays composed while the spinner shows, so a dialog set from the top bar can
        // appear before any question loads.
        GameDialogHost(
            dialog = gameDialog,
            returnHome = {
                // Go back to Home if it is on the back stack, otherwise open it fresh
                if (!navController.popBackStack(Screen.Home.route, false)) {
                    navController.navigate(
                        Screen.Home.route,
                        NavOptions.Builder().setPopUpTo(Screen.Home.route, true).build()
                    )
                }
            },
            onGameDialogUpdate = { dialog ->
                gameDialog = dialog
            }
        )
    }
}
