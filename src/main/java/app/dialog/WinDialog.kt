/*
 * Shows the end-of-game win popup with the prize amount as its title and hands its buttons to
 * WinDialogContent. When it first appears it records a game statistic for the prize once, and it
 * cannot be dismissed by the user.
 */
package app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import app.jokers.DialogListener
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import app.ui.button.PopupContent
import com.renvevel.millionairetrivia.R

@Composable
fun WinDialog(dialogListener: DialogListener, prize: Int) {
    val viewModel = LocalGameViewModel.current
    val soundPlayer = LocalSoundPlayer.current
    val context = LocalContext.current

    // LaunchedEffect keyed on Unit runs only when the dialog enters composition, not on
    // recomposition, so the statistic is saved once per showing.
    LaunchedEffect(Unit) {
        viewModel.setGameStatistic(false, prize)
    }

    // An empty dismiss handler keeps the dialog open on back press or an outside tap, so the user
    // can only leave through the popup's buttons.
    Dialog(onDismissRequest = {
        //do nothing
    }) {
        PopupContent(
            imageRes = R.drawable.ic_money,
            title = "$ $prize",
            content = {
                WinDialogContent(
                    prize = prize,
                    context = context,
                    soundPlayer = soundPlayer,
                    dialogListener = dialogListener
                )
            }
        )
    }
}
