/*
 * Shows a confirmation dialog, drawn as a column over a background image, that offers to leave the
 * game with the current prize or to stay. Both buttons play the menu-select sound through the
 * LocalSoundPlayer and then call DialogListener.onLeaveGame: true means leave and false means
 * stay, and the prize is passed on unchanged either way. What each answer does is up to the
 * listener.
 */
package app.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.jokers.DialogListener
import app.storage.LocalSoundPlayer
import app.theme.AppColors
import app.ui.button.ImageLabelButton
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.Music

/**
 * Asks whether to leave the game with the current prize. Leaving reports true, staying reports
 * false; both pass the prize on.
 */
@Composable
fun LeaveGameDialog(dialogListener: DialogListener, prize: Int) {
    // The player is read here, during composition, because a CompositionLocal cannot be read
    // inside the onClick lambdas.
    val soundPlayer = LocalSoundPlayer.current
    // Dismiss requests are ignored, like the other game dialogs; only a button ends it.
    Dialog(onDismissRequest = { }) {
        // TopStart only places the background image, because the column fills the same bounds.
        Box(contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(id = R.drawable.bg_take_money_popup),
                contentDescription = null
            )
            // matchParentSize lets the background image alone set the dialog's size.
            Column(
                modifier = Modifier
                    .matchParentSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_leave_game_2),
                    contentDescription = null
                )
                // The prize is shown as a dollar sign, a space and the plain integer, so 32000
                // becomes "$ 32000" with no thousands separators.
                Text(
                    "$ $prize",
                    color = AppColors.prizeColor(),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold
                )
                // weight(1f) gives the question text all the leftover height, which pushes both
                // buttons to the bottom of the column.
                Text(
                    stringResource(R.string.are_you_sure_exit_game),
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center
                )
                // The sound is started before the listener call, so it is issued even if the
                // listener's work removes this dialog.
                ImageLabelButton(
                    textRes = R.string.leave_with_money,
                    backgroundImage = R.drawable.btn_blue_take_money_popup,
                    allCaps = true,
                    onClick = {
                        soundPlayer.play(Music.MENU_ITEM_SELECT.file)
                        dialogListener.onLeaveGame(true, prize)
                    }
                )
                // The prize is passed on this path too, so the listener receives the same
                // arguments for both answers.
                ImageLabelButton(
                    textRes = R.string.stay,
                    backgroundImage = R.drawable.btn_stay,
                    allCaps = true,
                    onClick = {
                        soundPlayer.play(Music.MENU_ITEM_SELECT.file)
                        dialogListener.onLeaveGame(false, prize)
                    }
                )
            }
        }
    }
}
