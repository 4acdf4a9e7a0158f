/*
 * Draws a gem background image with the user's diamond count laid over it in small, white,
 * centered text. The caller's modifier gets an extra 28dp of end padding before the box is placed.
 */
package app.jokers

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvevel.millionairetrivia.R
import com.renvevel.trivia.model.User

@Composable
fun DiamondCount(modifier: Modifier, user: User?) {
    Box(
        modifier = modifier.padding(end = 28.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // This image has no content description, so accessibility services skip it. The count text
        // is drawn over it, centered vertically at the start edge, inset 4dp, in a fixed 35dp slot
        // in which every count is centered.
        Image(
            painter = painterResource(R.drawable.area_gems),
            contentDescription = null,
        )

        // For a null user this shows 0, as the statistics do.
        Text(
            text = user?.diamondCount?.toString() ?: "0",
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp)
                .width(35.dp),
            color = Color.White,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}
