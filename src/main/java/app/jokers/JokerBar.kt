package app.jokers

import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import core.TimerType
import app.ads.AdManager
import sound.SoundPlayer
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.trivia.CounterViewModel
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.Joker
import com.renvevel.trivia.model.JokerState
import com.google.firebase.analytics.FirebaseAnalytics

@Composable
fun JokerButton(
    joker: Joker,
    jokerState: JokerState,
    jokerSelected: () -> Unit
) {
    val gameViewModel = LocalGameViewModel.current

    val enableAllButtons by gameViewModel.enableAllButtons.observeAsState()

    // rememberUpdatedState keeps the alpha, the clickable check and the icon choice reading the
    // latest state passed in by the caller.
    val updatedJokerState = rememberUpdatedState(jokerState)


    // Hide the joker when it is non-usable
    val modifier = Modifier
        .alpha(if (updatedJokerState.value == JokerState.NonUsable) 0f else 1f)
        .clickable(enabled = enableAllButtons == true && updatedJokerState.value != JokerState.NonUsable) {
            jokerSelected()
        }

    Image(
        painter = painterResource(
            id = if (updatedJokerState.value == JokerState.UsableAfterAd) {
                joker.adIcon
            } else {
                joker.activeIcon
            }
        ),
        contentDescription = null,
        modifier = modifier
    )
}



@Composable
fun JokerList(
    modifier: Modifier = Modifier,
    counterViewModel: CounterViewModel,
    gameViewModel: GameViewModel = LocalGameViewModel.current,
    soundPlayer: SoundPlayer = LocalSoundPlayer.current
) {
    val context = LocalContext.current

    // Jokers already used and jokers still available
    val usedJokerTotal = gameViewModel.usedJokerTotal
    val availableJokerTotal = gameViewModel.availableJokerTotal

    // Function called when a joker is selected
    val jokerSelected: (Joker, JokerState) -> Unit = { joker, jokerState ->
        when (jokerState) {
            JokerState.Usable -> {
                // Play the selected sound
                soundPlayer.play(Music.JOKER_SELECTED.file)

                // Mark as used (handled by ViewModel)
                gameViewModel.useJoker(joker,jokerState)
                // Notify Firebase Analytics
                FirebaseAnalytics.getInstance(context).logEvent(
                    joker.eventDefault,
                    null
                )
            }
            JokerState.UsableAfterAd -> {
                // Log analytics for ad-driven usage
                FirebaseAnalytics.getInstance(context).logEvent(
                    joker.eventWithAds,
                    null
                )

                // Pause timer
                counterViewModel.pauseTimer()

                // Show rewarded ad
                AdManager.showRewardedAd(context) { rewarded ->
                    if (rewarded) {
                        // Buttons are re-enabled only after a rewarded ad finishes, then the joker
                        // is consumed.
                        gameViewModel.setEnableAllButtons(true)
                        // Mark as used after watching ad
                        gameViewModel.useJoker(joker,jokerState)
                        // Play sound
                        soundPlayer.play(Music.JOKER_SELECTED.file)
                    }
                    // The paused timer restarts whether or not the ad was watched to the end.
                    if (gameViewModel.configManager.loadConfig().countdown) counterViewModel.startTimer(TimerType.Trivia)
                }
            }
            // No action for unusable jokers
            JokerState.NonUsable -> { }
        }
    }

    Row(
        modifier = modifier
            .fillMaxWidth(0.73f)
            .padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // One button is drawn for every Joker entry, in declaration order; unavailable ones still
        // take up space because they are hidden with alpha 0 rather than removed.
        Joker.entries.forEach { joker ->
            // Compute state reactively based on available and used jokers
            val jokerState by remember {
                // derivedStateOf reads the two SnapshotStateList instances, so the state is
                // recomputed whenever either list changes; remember has no key because the lists
                // and the joker stay the same objects across recompositions.
                derivedStateOf {
                    jokerAvailability(
                        availableJokers = availableJokerTotal,
                        joker = joker,
                        usedJokers = usedJokerTotal
                    )
                }

            }
            JokerButton(
                joker = joker,
                jokerState = jokerState,
                jokerSelected = { jokerSelected(joker, jokerState) }
            )
        }
    }
}

// A joker that is not available cannot be used; an already used one needs an ad first
private fun jokerAvailability(
    availableJokers: SnapshotStateList<Joker>,
    joker: Joker,
    usedJokers: SnapshotStateList<Joker>
): JokerState =
    if (!availableJokers.contains(joker)) {
        JokerState.NonUsable
    } else if (usedJokers.contains(joker)) {
        JokerState.UsableAfterAd
    } else {
        JokerState.Usable
    }
