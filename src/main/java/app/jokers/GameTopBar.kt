/*
 * Renders the in-game top bar: a background strip, a back arrow, and either a countdown timer or a
 * placeholder image, chosen from stored config. The arrow tap and the system back gesture both
 * read the current level from the view model's LiveData. If a level is set, either one passes a
 * leave-game dialog carrying that level's price to onGameDialogUpdate. The arrow also plays a
 * menu-select sound first.
 */
package app.jokers

import app.storage.ConfigManager
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import core.TimerType
import sound.SoundPlayer
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.GameDialog
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.Level

@Composable
fun GameTopBar(
    model: GameViewModel = LocalGameViewModel.current,
    soundPlayer: SoundPlayer = LocalSoundPlayer.current,
    onGameDialogUpdate: (GameDialog?) -> Unit,
) {
    model.user.observeAsState()
    val context = LocalContext.current
    // remember keeps one ConfigManager across recompositions instead of building a new one with
    // the context each time.
    val configState = remember { mutableStateOf(ConfigManager(context)) }
    // The countdown flag is taken from the config only once, when first composed
    val isCountdown = remember { mutableStateOf(configState.value.loadConfig().countdown) }.value
    val levelState = model.level.observeAsState()
    // While this bar is composed, system back presses come here. When no level is loaded, the
    // press is consumed and nothing happens.
    BackHandler(onBack = { onLevelBackClick(levelState, onGameDialogUpdate) })
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.topbar_game),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            contentScale = ContentScale.FillWidth
        )

        Image(
            painter = painterResource(R.drawable.ic_arrow_back),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterStart)
                .padding(start = 28.dp)
                .clickable {
                    onBackClick(soundPlayer, levelState, onGameDialogUpdate)
                }
        )
        // When the countdown setting is off, a static placeholder image is drawn in the center
        // instead of the 100dp Trivia timer.
        if (isCountdown)
            CounterContent(Modifier.size(100.dp), counterType = TimerType.Trivia,  soundPlayer = soundPlayer)
        else Image(painter = painterResource(R.drawable.img_placeholder_count_off), contentDescription = null,
            alignment = Alignment.Center)
    }

}

/**
 * The sound plays even when no level is loaded, but the dialog is requested only for a non-null
 * level. For example, a level whose price is 500 yields LeaveGame(500).
 */
private fun onBackClick(
    soundPlayer: SoundPlayer,
    levelState: State<Level?>,
    onGameDialogUpdate: (GameDialog?) -> Unit
) {
    soundPlayer.play(Music.MENU_ITEM_SELECT.file)
    levelState.value?.let { currLevel ->
        onGameDialogUpdate.invoke(GameDialog.LeaveGame(currLevel.price))
    }
}

/**
 * Does what onBackClick does but without the sound. The State is read at press time, so the dialog
 * uses the latest observed level, not the level present when the handler was composed.
 */
private fun onLevelBackClick(state: State<Level?>, onGameDialogUpdate: (GameDialog?) -> Unit) {
    state.value?.let { currLevel ->
        onGameDialogUpdate.invoke(GameDialog.LeaveGame(currLevel.price))
    }
}
