/*
 * Shows a modal dialog asking whether to continue, with a rewarded-ad continue button and a
 * give-up option. The system back key and the give-up text both report the game finished with the
 * given prize, while the continue button calls onWatchAdForAnotherTry on the listener. A
 * remembered flag lets only the first of these three actions reach the listener. The continue
 * button is hidden once the view model reports the ad retry as used, and give-up stays invisible
 * and unclickable for the first three seconds.
 */
package app.dialog

import app.util.MainDispatcher
import kotlinx.coroutines.delay
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import app.jokers.DialogListener
import androidx.activity.compose.BackHandler
import app.ui.button.PopupContent
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.Music
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun oneMoreTryDialog(dialogListener: DialogListener, prize: Int) {
    val gameViewModel = LocalGameViewModel.current
    val soundPlayer = LocalSoundPlayer.current
    // This is collected as state, so the continue button disappears on recomposition as soon as
    // the view model sets this to true, even while the dialog is open.
    val oneMoreTryWatchAdUsed by gameViewModel.oneMoreTryWatchAdUsed.collectAsState()

    // This is false until the effect below finishes its delay. It drives both the alpha and the
    // clickability of the give-up text.
    var isBtnEnabled by remember { mutableStateOf(false) }
    // All three listener calls share this guard. Each call sets it right after calling, so a
    // repeated tap or back press cannot call the listener a second time. Being remembered, it
    // resets only if the dialog leaves composition and is shown again.
    var dialogListenerWorkedOnce by remember { mutableStateOf(false) }

    // The give-up option only becomes visible and clickable after a short delay
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once per entry into composition. If the dialog leaves
        // composition before 3000 ms pass, the coroutine is cancelled and the flag never becomes
        // true.
        delay(3000)
        isBtnEnabled = true
    }

    // onDismissRequest is empty and both dismiss flags are off, so the dialog stays until the
    // caller stops composing it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        Column(Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            PopupContent(
                imageRes = R.drawable.ic_heart,
                title = stringResource(id = R.string.one_more_try),
                content = {
                    Column(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(horizontal = 16.dp)
                            .padding(bottom = 16.dp)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(stringResource(R.string.do_you_want_continue), modifier = Modifier.padding(32.dp), fontSize = 18.sp, textAlign = TextAlign.Center)
                        // Back presses end the game with the prize right away, without waiting for
                        // the three-second delay that gates the give-up text.
                        BackHandler(
                            onBack = {
                                if (!dialogListenerWorkedOnce) {
                                    // The same prize is passed back from both give-up
                                    // paths.
                                    dialogListener.onGameFinished(prize)
                                    dialogListenerWorkedOnce = true
                                }
                            }
                        )

                        // The Box is not composed at all once the ad retry is used, so neither its
                        // layout space nor its click handler remains.
                        if (!oneMoreTryWatchAdUsed) {
                            Box(
                                modifier = Modifier
                                    .padding(top = 8.dp)
                                    .fillMaxWidth()
                                    .clickable {
                                        // The sound plays on every tap, even after the guard has
                                        // already blocked the listener.
                                        soundPlayer.play(
                                            Music.MENU_ITEM_SELECT.file,
                                        )
                                        if (!dialogListenerWorkedOnce) {
                                            dialogListener.onWatchAdForAnotherTry()
                                            dialogListenerWorkedOnce = true
                                        }
                                    },
                                contentAlignment = Alignment.TopStart,
                            ) {
                                // The green image fills the width and sets the button's height.
                                // The ad icon and the centred label are layered over it inside the
                                // Box.
                                Image(
                                    painter = painterResource(id = R.drawable.btn_green_popup),
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxWidth()
                                )
                                Image(
                                    painter = painterResource(id = R.drawable.ic_rewarded_ad),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .align(Alignment.CenterStart)
                                        .padding(start = 16.dp),
                                )
                                Text(
                                    stringResource(R.string._continue).uppercase(),
                                    modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                }
            )
            // Alpha 0 hides the text but keeps its space in the layout, so the dialog does not
            // shift when it appears. Meanwhile, clickable(isBtnEnabled) ignores taps during the
            // delay.
            Text(stringResource(R.string.give_up).uppercase(), modifier = Modifier
                .alpha(if (isBtnEnabled) 1f else 0f)
                .padding(16.dp)
                .clickable(isBtnEnabled) {
                    // Unlike the back and continue paths, this call is handed to
                    // MainDispatcher.post rather than made directly. The guard is read inside the
                    // posted block, so it reflects the flag when the block runs.
                    MainDispatcher.post {
                        if (!dialogListenerWorkedOnce) {
                            dialogListener.onGameFinished(prize)
                            dialogListenerWorkedOnce = true
                        }
                    }
                }, fontSize = 18.sp, fontWeight = FontWeight.Medium)
        }
    }
}
