/*
 * Draws the row of four answer letters A to D and marks the one at a given position as the right
 * answer. drawAnswerOptions walks the letters with a running position and hands each to
 * drawAnswerLetter, which lays the letter over a Lottie animation.
 */
package app.jokers

import android.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.renvevel.millionairetrivia.R

@Composable
fun drawAnswerOptions(index: Int) {
    val letters = listOf('A', 'B', 'C', 'D')
    // parseColor yields an ARGB Int that the Compose Color(Int) constructor takes; a six-digit hex
    // value is fully opaque.
    val lineColor = ComposeColor(Color.parseColor("#120132"))

    // The first padding leaves a margin, and only inside it are the corners clipped and the dark
    // fill painted; the last padding keeps the letters 8 dp inside the fill.
    Row(
        Modifier
            .padding(32.dp, 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(28.dp))
            .background(lineColor)
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) { var i = 0
        // The counter i mirrors the list position, so index 2 is true only for C; an index outside
        // 0 to 3 matches nothing and every letter gets the wrong-answer animation.
        for (c in letters) {
            drawAnswerLetter(c, i == index)
            i++
        }
    }
}

@Composable
fun drawAnswerLetter(c: Char, trueAnswer: Boolean) {
    // The letter is drawn over a Lottie animation that depends on whether it is the right answer
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(
            if (trueAnswer) {
                R.raw.true_answer
            } else {
                R.raw.wrong_answer
            }
        )
    )

    // Box stacks children in order, so the letter is drawn over the animation, both aligned to the
    // start edge.
    Box(modifier = Modifier, contentAlignment = Alignment.CenterStart) {

        LottieAnimation(composition = composition)
        Text(c.toString(), modifier = Modifier.padding(horizontal = 9.dp, vertical = 4.dp), fontSize = 22.sp, fontWeight = FontWeight.Bold)
    }
}
