/*
 * Shows a modal dialog that asks whether to exit, laid out over a popup background image. It keeps
 * no state of its own. The caller shows it by composing ExitDialog and hides it by no longer
 * composing it, normally from inside the two callbacks. onLeave runs from the left button, and
 * onDismiss runs from both the header's close icon and the right button.
 */
package app.exit

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.ui.button.ImageLabelButton
import com.renvevel.millionairetrivia.R

@Composable
fun ExitDialog(
    onDismiss: () -> Unit,
    onLeave: () -> Unit,
) {
    // The dismiss request is ignored; the dialog closes only through its own buttons.
    Dialog({}) {
        // The background Image sets this Box's size. The Column below uses matchParentSize, so its
        // content is drawn over the image and never makes the dialog larger.
        Box(contentAlignment = Alignment.TopStart) {
            Image(painterResource(R.drawable.bg_language_popup), contentDescription = null)
            Column(
                modifier = Modifier.matchParentSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // The Spacers leave 8dp gaps between the icon, the header and the message.
                Spacer(Modifier.height(8.dp))
                Image(painterResource(R.drawable.ic_leave_game), contentDescription = null)
                Spacer(Modifier.height(8.dp))
                // The title and the close icon share one full-width Box. This keeps the title
                // centered across the whole width whatever the icon's size, while the icon sits at
                // the right edge over the same row.
                Box(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The title comes from a literal that is uppercased at runtime, not from a
                    // string resource.
                    Text(
                        text = "Millionaire".uppercase(),
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The 12dp end padding keeps the close icon inside the background's right
                    // border. Tapping it calls onDismiss.
                    Image(
                        painterResource(R.drawable.ic_close_popup),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 12.dp)
                            .clickable { onDismiss() },
                    )
                }
                Spacer(Modifier.height(8.dp))
                // weight(1f) gives this Box all the height left over after the header and button
                // row. That pushes the buttons to the bottom of the background, and the message is
                // centered in the space between.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.are_you_sure_exit_app),
                        modifier = Modifier.wrapContentHeight(),
                        color = Color.White,
                        fontSize = 18.sp,
                        textAlign = TextAlign.Center,
                    )
                }
                // Both buttons have weight 1, so they split the row's width equally after the 8dp
                // gap. For example, in a 300dp row each button is (300 − 8) / 2 = 146dp wide.
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    ImageLabelButton(
                        modifier = Modifier
                            .weight(1f)
                            .height(50.dp),
                        textRes = R.string.leave,
                        backgroundImage = R.drawable.btn_blue_take_money_popup,
                        onClick = { onLeave() }
                    )
                    // The right button calls onDismiss, which closes the dialog without leaving.
                    ImageLabelButton(
                        modifier = Modifier
                            .weight(1f)
                            .height(50.dp),
                        textRes = R.string.rate_us,
                        backgroundImage = R.drawable.btn_stay,
                        onClick = { onDismiss() }
                    )
                }
            }
        }
    }
}
