/*
 * Shows a ten-second countdown as a whole-second number over a circular ring that empties as time
 * runs out, then calls onFinish when it reaches zero. A coroutine tied to the composition lowers
 * the remaining time and a progress fraction held in shared state. The ring reads an animated copy
 * of that fraction, while the number reads the raw time.
 */
package app.ui.button

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvevel.millionairetrivia.R
import kotlinx.coroutines.delay
import app.theme.AppColors

@Composable
fun Countdown(onFinish: () -> Unit) {
    // Both values are remembered, so recompositions keep the count, and progress stays equal to
    // timeRemaining / 10, going from 1 down to 0.
    val timeRemaining = remember { mutableStateOf(10f) }
    val progress = remember { mutableStateOf(1f) }

    // Ticks every 100 ms from 10 seconds down to zero, then calls onFinish
    LaunchedEffect(Unit) {
        while (timeRemaining.value > 0f) {
            delay(100L)
            timeRemaining.value = timeRemaining.value - 0.1f
            progress.value = timeRemaining.value / 10f
        }
        onFinish()
    }

    // Each 100 ms step retargets a 500 ms linear tween, so the ring glides behind the count
    // instead of jumping.
    val animatedProgress = animateFloatAsState(
        targetValue = progress.value,
        animationSpec = tween(durationMillis = 500, easing = LinearEasing)
    )

    Box(contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(R.drawable.circle_counter),
            contentDescription = null
        )

        Canvas(modifier = Modifier.size(82.dp)) {
            drawProgressRing(animatedProgress)
        }

        // toInt truncates, so 9.9 after the first tick already shows 9.
        Text(
            text = timeRemaining.value.toInt().toString(),
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

private fun DrawScope.drawProgressRing(animatedProgress: State<Float>) {
    drawArc(
        color = AppColors.ringTrack(),
        startAngle = 0f,
        sweepAngle = 360f,
        useCenter = false,
        style = Stroke(width = 10f)
    )
    // Starts at 270°, the top in Compose's clockwise angles, and the negative sweep draws
    // counterclockwise, so progress 0.5 covers the left half.
    drawArc(
        color = AppColors.ringProgress(),
        startAngle = 270f,
        sweepAngle = -animatedProgress.value * 360f,
        useCenter = false,
        style = Stroke(width = 10f)
    )
}
