/*
 * Shows a modal dialog offering premium, with a background image, a title row with a close icon, a
 * description and a continue button. Dismiss requests from the platform go to doNothing, so
 * onDismiss runs only from the close icon or the continue button. The continue button calls
 * onDismiss and then goPayWall. Compose keeps the dialog on screen while premiumDialog stays in
 * composition, so the caller must stop composing it when onDismiss fires.
 */
package app.premium

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.renvevel.millionairetrivia.R

@Composable
fun premiumDialog(
    onDismiss: () -> Unit,
    goPayWall: () -> Unit,
) {
    // Dismiss requests are ignored; the dialog closes only through its own buttons.
    Dialog(
        onDismissRequest = ::doNothing,
    ) {
        // The column uses matchParentSize, so it does not affect the Box's size. The dialog
        // therefore takes its size from the background image, and the content is laid over that
        // image.
        Box {
            Image(
                modifier = Modifier,
                painter = painterResource(id = R.drawable.bg_rate_popup),
                contentDescription = null,
            )

            Column(
                modifier = Modifier
                    .matchParentSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The offset moves the icon up 4 dp when drawn but does not change the space it
                // takes in the column.
                Image(
                    modifier = Modifier.offset(y = (-4).dp),
                    painter = painterResource(id = R.drawable.ic_subscribe_dialog),
                    contentDescription = null,
                )
                // Both children are aligned inside one full-width Box. The title stays centered on
                // the whole width, while the close icon sits on top of the row at its end edge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(),
                ) {
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = stringResource(R.string.get_premium).uppercase(),
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold,
                    )

                    // A 50 percent corner clip makes the touch area and ripple round. Tapping it
                    // only calls onDismiss.
                    Image(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .clip(RoundedCornerShape(50))
                            .clickable(onClick = onDismiss),
                        painter = painterResource(id = R.drawable.ic_close_popup),
                        contentDescription = null,
                    )
                }

                // This spacer and the one after the description share the leftover height equally.
                // That keeps the description centered between the title row and the button.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = stringResource(R.string.get_premium_desc),
                    textAlign = TextAlign.Center,
                    fontSize = 18.sp,
                )
                Spacer(modifier = Modifier.weight(1f))

                // The 15 dp clip limits the ripple to the rounded button shape.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .clip(RoundedCornerShape(15.dp))
                        .clickable {
                            // onDismiss runs before goPayWall, so the caller can hide the dialog
                            // before the paywall opens.
                            onDismiss()
                            goPayWall()
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // FillBounds stretches the button image to the full width and the 50 dp
                    // height, ignoring its aspect ratio. The label is drawn centered on top of it.
                    Image(
                        modifier = Modifier.fillMaxWidth(),
                        painter = painterResource(id = R.drawable.btn_green_popup),
                        contentScale = ContentScale.FillBounds,
                        contentDescription = null,
                    )

                    Text(
                        modifier = Modifier,
                        text = stringResource(R.string._continue).uppercase(),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}

/**
 * Passed by reference as the dialog's onDismissRequest, so back presses and outside taps change
 * nothing.
 */
fun doNothing() {
}
