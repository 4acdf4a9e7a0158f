/*
 * Picks which game popup to draw from the current GameDialog value and connects every popup to one
 * shared listener. The listener is built from the game and counter view models, the sound player,
 * the context and the two callbacks, and it receives the user's choices. For the leave, game-end
 * and one-million cases, an analytics event is also logged when that branch enters composition.
 */
package app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import com.renvevel.millionairetrivia.model.GameDialog
import com.renvevel.trivia.CounterViewModel
import com.google.firebase.analytics.FirebaseAnalytics

@Composable
fun GameDialogHost(
    dialog: GameDialog?,
    returnHome: () -> Unit,
    onGameDialogUpdate: (GameDialog?) -> Unit
) {
    val context = LocalContext.current
    val soundPlayer = LocalSoundPlayer.current
    val gameViewModel = LocalGameViewModel.current
    val counterViewModel: CounterViewModel = viewModel()

    val state = rememberUpdatedState(newValue = dialog)
    // Built only on the first composition. Because remember takes no keys, the listener keeps the
    // view models and callbacks it was first given.
    val listener = remember {
        GameDialogListener(
            gameViewModel,
            counterViewModel,
            soundPlayer,
            context,
            returnHome,
            onGameDialogUpdate
        )
    }

    when (val dlg = state.value) {
        is GameDialog.LeaveGame -> {
            // Keyed on Unit, so the event is logged once when this branch enters composition. It
            // is logged again only if the branch leaves composition and later returns.
            LaunchedEffect(key1 = Unit) {
                FirebaseAnalytics.getInstance(context).logEvent("game_back_clicked", null)
            }
            LeaveGameDialog(listener, dlg.prize)
        }
        is GameDialog.DontGiveUp -> oneMoreTryDialog(listener, dlg.prize)
        is GameDialog.GameEnd -> {
            LaunchedEffect(key1 = Unit) {
                FirebaseAnalytics.getInstance(context).logEvent("game_ended_wrong_answer", null)
            }
            WinDialog(listener, dlg.prize)
        }
        is GameDialog.DoubleYourRevenue -> DoubleRewardDialog(listener, dlg.prize)
        // Matched by equality rather than by type, unlike the other cases.
        GameDialog.OneMillion -> {
            LaunchedEffect(key1 = Unit) {
                FirebaseAnalytics.getInstance(context).logEvent("game_ended_big_price_won", null)
            }
            OneMillionDialog(listener)
        }
        else -> {/* no-op */}
    }
}
