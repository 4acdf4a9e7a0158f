/*
 * Shows a square rating dialog: a background image sets the size, and a column of icon, title,
 * prompt, five stars and two buttons is drawn over it. The caller passes a star count and two
 * callbacks. The dialog never closes itself, so the caller must stop showing it when a callback
 * fires.
 */
package app.exit

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.ui.button.ImageLabelButton
import com.renvevel.millionairetrivia.R
import java.util.Locale

@Composable
fun showRatePopup(rating: Int,
                   onDismiss: ()->Unit,
                   onSubmit: ()->Unit)
{
    // The empty dismiss handler ignores the back key and taps outside, so the only ways out are
    // the two buttons.
    Dialog(onDismissRequest = {}) {
        Box(contentAlignment = Alignment.TopStart) {
            // The image fills the width and stays square, which sets the size of the Box; the
            // overlay column does not change that size.
            Image(
                painterResource(R.drawable.bg_rate_popup),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                contentScale = ContentScale.FillBounds
            )
            // matchParentSize lays this column over the background without letting it grow the
            // Box.
            Column( modifier=Modifier.matchParentSize().padding(16.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally) {
                Image(painterResource(R.drawable.ic_rate_millionaire),
                    contentDescription = null)

                Text(stringResource(R.string.rate).uppercase(Locale.ROOT),
                    modifier=Modifier.padding(top=8.dp),
                    fontWeight = FontWeight.Bold,
                    fontSize = 26.sp,
                    textAlign = TextAlign.Center
                )

                // weight(1f) gives this inner column whatever height is left after the icon and
                // title, and SpaceBetween pushes the prompt, stars and buttons apart.
                Column(modifier=Modifier.weight(1f).padding(top=32.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally) {

                    Text(stringResource(R.string.rate_us_on_play_store),
                        fontSize = 18.sp,
                        textAlign = TextAlign.Center
                    )

                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top) {
                        // stars up to the given rating are shown as selected
                        for(i in 0 until 5) {
                            // The condition is the same as i < rating, so a rating of 3 fills
                            // stars 0–2. A rating of 0 or less fills none, and one above 5 fills
                            // all five.
                            Image(
                                painterResource(if (i <= rating - 1) R.drawable.star_selected else R.drawable.star_empty),
                                contentDescription = null
                            )
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(32.dp), verticalAlignment = Alignment.Top) {
                        // Both buttons have weight(1f), so they split the row width equally, with
                        // 32dp between them.
                        ImageLabelButton(modifier=Modifier.weight(1f), textRes = R.string.not_now,
                            backgroundImage = R.drawable.btn_blue, onClick = {onDismiss()})
                        ImageLabelButton(modifier=Modifier.weight(1f), textRes = R.string.ok,
                            backgroundImage = R.drawable.btn_green, onClick = {onSubmit()})
                    }
                }
            }
        }
    }
}
