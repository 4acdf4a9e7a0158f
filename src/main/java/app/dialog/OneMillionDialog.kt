/*
 * Shows the top-prize winning dialog: a fixed amount over a background image, plus three buttons.
 * Each button plays the menu select sound and then calls the DialogListener with isMainButton
 * true. Home, share and new game map to onHomeClick, onShare and onNewGame, so the listener
 * decides what each one does. The win statistic and the winner music start when the dialog enters
 * composition.
 */
package app.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.trivia.model.Level
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import app.ui.button.ImageLabelButton
import app.jokers.DialogListener
import app.theme.AppColors

@Composable
fun OneMillionDialog(dialogListener: DialogListener) {
    val gameViewModel = LocalGameViewModel.current
    val soundPlayer = LocalSoundPlayer.current
    val context = LocalContext.current
    // Keyed on Unit, so recompositions neither record the statistic again nor replay the music. It
    // reruns only if the dialog leaves composition and enters it again.
    LaunchedEffect(Unit) {
        gameViewModel.setGameStatistic(true, Level.Level15.price)
        soundPlayer.play(Music.MILLIONAIRE_WINNER.file)
    }
    // An empty onDismissRequest means back presses and taps outside do not close the dialog, so
    // only the buttons lead away.
    Dialog(onDismissRequest = { }) {
        // With TopStart alignment and no size modifier, the background image sets the box size.
        // The text and column below are aligned inside it.
        Box(contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(id = R.drawable.bg_one_million_popup),
                contentDescription = null
            )
            // The amount is literal text rather than formatted from Level15's price. The 100 dp
            // top padding places it over the image.
            Text(
                "$ 1.000.000",
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 100.dp),
                color = AppColors.prizeColor(),
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold
            )
            // Anchored to the bottom of the box with 8 dp between rows, so its content sits
            // against the image's lower edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    stringResource(R.string.congratulations),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(stringResource(R.string.you_won), fontSize = 18.sp)
                ImageLabelButton(
                    backgroundImage = R.drawable.btn_blue_popup,
                    textRes = R.string.home,
                    leadingIcon = R.drawable.ic_home,
                    allCaps = true,
                    onClick = {
                        soundPlayer.play(Music.MENU_ITEM_SELECT.file)
                        dialogListener.onHomeClick(true)
                    }
                )
                ImageLabelButton(
                    backgroundImage = R.drawable.btn_blue_popup,
                    textRes = R.string.share_c,
                    leadingIcon = R.drawable.ic_share,
                    allCaps = true,
                    onClick = {
                        soundPlayer.play(Music.MENU_ITEM_SELECT.file)
                        dialogListener.onShare(true)
                    }
                )
                // The green background sets new game apart from the two blue buttons above it.
                ImageLabelButton(
                    backgroundImage = R.drawable.btn_green_popup,
                    textRes = R.string.new_game,
                    leadingIcon = R.drawable.ic_new_game,
                    allCaps = true,
                    onClick = {
                        soundPlayer.play(Music.MENU_ITEM_SELECT.file)
                        dialogListener.onNewGame(true)
                    }
                )
            }
        }
    }
}
