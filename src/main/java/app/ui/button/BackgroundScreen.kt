/*
 * Draws the bg_main drawable as a decorative full-screen backdrop, stretched with FillBounds to
 * cover the whole area without keeping its aspect ratio.
 */
package app.ui.button

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.renvevel.millionairetrivia.R

@Composable
fun Background() {
    Image(
        painter = painterResource(R.drawable.bg_main),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds
    )
}
