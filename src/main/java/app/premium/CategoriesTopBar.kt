/*
 * Draws the header of the categories screen: a stretched background image, a back arrow at the
 * start edge and a centred title with a subtitle. Box children stack in declaration order, so the
 * arrow and the text draw over the background. The composable holds no state; tapping the arrow
 * only runs the caller's Runnable.
 */
package app.premium

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvevel.millionairetrivia.R

@Composable
fun CategoriesTopBar(modifier: Modifier = Modifier, onBackClicked: Runnable) {
    // The TopStart default applies only to children without their own align, and all three
    // children here set one.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // FillBounds scales the drawable to exactly the image bounds without keeping its aspect
        // ratio, so the artwork can stretch or squash as the bar width changes.
        Image(
            painter = painterResource(id = R.drawable.topbar_categories),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            contentScale = ContentScale.FillBounds
            
        )
        // Padding comes before clickable in the chain, so the 16dp margin lies outside the tap
        // area and only the arrow itself responds.
        Image(
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.CenterStart)
                .clickable {
                    onBackClicked.run()
                },
            painter = painterResource(id = R.drawable.ic_arrow_back),
            contentDescription = null
        )
        // The column fills the full width, so CenterHorizontally centres the titles across the
        // whole bar rather than in the space left beside the arrow.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.categories),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
            Text(
                text = stringResource(id = R.string.play_by_choosing_a_quiz_category),
                fontSize = 12.sp
            )
        }
    }
}
