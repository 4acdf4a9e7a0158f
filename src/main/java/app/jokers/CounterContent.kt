/*
 * Shows a circular round counter: a center image, a ring of round markers drawn on a canvas, and
 * the remaining seconds as text, all stacked in one centered Box. Both values come from
 * CounterViewModel flows collected as Compose state, so each change recomposes the counter. A
 * sound cue is requested when the countdown reaches ten.
 */
package app.jokers

import app.theme.AppColors
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import core.TimerType
import sound.SoundPlayer
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.trivia.CounterViewModel
import com.renvevel.trivia.GameViewModel

@Composable
fun CounterContent(
    modifier: Modifier = Modifier,
    counterType: TimerType,
    model: GameViewModel = LocalGameViewModel.current,
    soundPlayer: SoundPlayer = LocalSoundPlayer.current
) {
    // Obtained from the nearest ViewModelStoreOwner, so the counter state outlives recompositions
    // of this composable.
    val counterViewModel = viewModel<CounterViewModel>()
    val countedRounds = counterViewModel.countedRounds.collectAsState()
    val remainingSeconds = counterViewModel.remainingSeconds.collectAsState()
    // Keyed on the value, so the sound is requested once each time the countdown reaches 10, not on
    // every recomposition.
    LaunchedEffect(remainingSeconds.value) { if (remainingSeconds.value == 10) soundPlayer.play(Music.LAST_TEN_SECONDS.file) }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(id = R.drawable.counter_center),
            contentDescription = null
        )
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Round markers evenly spaced on a circle, starting at the top
            repeat(counterType.roundCount) {
                val angle = (270 + it * 360 / counterType.roundCount).toDouble()
                val xFactor = Math.cos(Math.toRadians(angle))
                val yFactor = Math.sin(Math.toRadians(angle))
                // The 10 inset equals the marker radius, which keeps each dot inside the canvas.
                // Width and height are scaled separately, so a non-square box gives an ellipse.
                val markerCenter = center.copy(
                    x = (size.width / 2 + xFactor * (size.width / 2 - 10)).toFloat(),
                    y = (size.height / 2 + yFactor * (size.height / 2 - 10)).toFloat()
                )
                // Markers whose index is below countedRounds are active; with countedRounds 2,
                // markers 0 and 1 light up.
                drawCircle(
                    color = if (it < countedRounds.value) AppColors.activeRound() else AppColors.inactiveRound(),
                    radius = 10f,
                    center = markerCenter
                )
            }
        }
        // Declared last, so it is drawn over the image and the markers.
        Text(
            text = remainingSeconds.value.toString(),
            color = Color.White,
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
