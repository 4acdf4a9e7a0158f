/*
 * Lays out the win popup's body: a prize message and Home, Share and New Game buttons stacked in a
 * column pinned to the bottom of the popup's box. Each click handler follows the same sequence: it
 * logs a Firebase Analytics event, plays the menu selection sound, and then calls the matching
 * DialogListener method with false. Only New Game defers its listener call through MainDispatcher,
 * so the sound and the analytics event fire before the game is reset.
 */
package app.dialog

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.jokers.DialogListener
import sound.SoundPlayer
import app.ui.button.ImageLabelButton
import app.util.MainDispatcher
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.Music
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The analytics event and the sound fire before the listener call, so both happen even if the
 * listener closes the dialog or leaves the screen.
 */
private fun onHomeClicked(
    context: Context,
    soundPlayer: SoundPlayer,
    dialogListener: DialogListener
) {
    FirebaseAnalytics.getInstance(context).logEvent("game_pop_up_home_clicked", null)
    soundPlayer.play(Music.MENU_ITEM_SELECT.file)
    dialogListener.onHomeClick(false)
}

private fun onShareClicked(
    context: Context,
    soundPlayer: SoundPlayer,
    dialogListener: DialogListener
) {
    FirebaseAnalytics.getInstance(context).logEvent("game_pop_up_share_clicked", null)
    soundPlayer.play(Music.MENU_ITEM_SELECT.file)
    dialogListener.onShare(false)
}

/**
 * Logging and the sound run at once inside the click, and only the listener call is deferred.
 */
private fun onNewGameClicked(
    context: Context,
    soundPlayer: SoundPlayer,
    dialogListener: DialogListener
) {
    FirebaseAnalytics.getInstance(context).logEvent("game_pop_up_newgame_clicked", null)
    soundPlayer.play(Music.MENU_ITEM_SELECT.file)
    // New game resets the game through the listener, which also hides the dialog; the call is
    // posted to run on a later main-thread turn, after this click handler has returned.
    MainDispatcher.post {
        startNewGame(
            dialogListener = dialogListener
        )
    }
}

/**
 * The false argument is passed the same way by all three handlers.
 */
private fun startNewGame(
    dialogListener: DialogListener
) {
    dialogListener.onNewGame(false)
}

/**
 * This is a BoxScope extension so the column can use align to sit at the bottom center of the box
 * supplied by PopupContent.
 */
@Composable
fun BoxScope.WinDialogContent(
    prize: Int,
    context: Context,
    soundPlayer: SoundPlayer,
    dialogListener: DialogListener
) {
    Column(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The prize integer fills the format argument of the you_won_this_prize string, so a prize
        // of 1000 is placed into that string's placeholder.
        Text(
            stringResource(R.string.you_won_this_prize, prize),
            modifier = Modifier.padding(8.dp),
            fontSize = 18.sp,
            textAlign = TextAlign.Center
        )

        ImageLabelButton(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            textRes = R.string.home,
            backgroundImage = R.drawable.btn_blue_popup,
            leadingIcon = R.drawable.ic_home,
            onClick = {
                onHomeClicked(
                    context = context,
                    soundPlayer = soundPlayer,
                    dialogListener = dialogListener
                )
            }
        )

        // The Box spans the full width, and because no alignment is given, the share button sits
        // at the Box's start edge rather than following the column's centering.
        Box(modifier = Modifier.fillMaxWidth()) {
            ImageLabelButton(
                textRes = R.string.share_c,
                backgroundImage = R.drawable.btn_blue_popup,
                leadingIcon = R.drawable.ic_share,
                allCaps = true,
                onClick = {
                    onShareClicked(
                        context = context,
                        soundPlayer = soundPlayer,
                        dialogListener = dialogListener
                    )
                }
            )
        }

        // This button has no modifier, so it is centered by the column's horizontalAlignment, and
        // its green background sets it apart from the blue buttons above.
        ImageLabelButton(
            textRes = R.string.c_new_game,
            backgroundImage = R.drawable.btn_green_popup,
            leadingIcon = R.drawable.ic_new_game,
            onClick = {
                onNewGameClicked(
                    context = context,
                    soundPlayer = soundPlayer,
                    dialogListener = dialogListener
                )
            }
        )

    }
}
