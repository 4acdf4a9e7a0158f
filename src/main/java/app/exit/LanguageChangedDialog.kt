/*
 * Shows a modal confirmation after the app language changes: a square background image with a
 * column laid over it holding a success icon, an upper-cased title, a description and an OK
 * button. Both the OK button and the Dialog's own dismiss request call the same onDismiss, so the
 * caller alone decides what closing means, and this dialog holds no state of its own.
 */
package app.exit

import app.ui.button.ImageLabelButton
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.renvevel.millionairetrivia.R

@Composable
fun ShowLanguageChanged(onDismiss: () -> Unit) {
    Dialog(
        onDismissRequest = onDismiss
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The background image sets the popup's size: full width at a 1:1 aspect ratio,
            // stretched by FillBounds, with the Box wrapping to it.
            Image(
                painter = painterResource(id = R.drawable.bg_language_set_popup),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.0f),
                contentScale = ContentScale.FillBounds
            )

            // matchParentSize sizes the column to the Box only after the image is measured, so the
            // text and button cannot enlarge the popup, and the 16dp padding keeps them inside the
            // artwork.
            Column(
                modifier = Modifier
                    .matchParentSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_success),
                    contentDescription = null
                )
                // The title is kept to a single unwrapped line, so a translation too long for the
                // width is cut off with an ellipsis rather than pushing the content down.
                Text(
                    text = stringResource(id = R.string.language_changed).uppercase(),
                    modifier = Modifier.padding(top = 8.dp),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                // This spacer and the one after the description take equal weight, splitting the
                // leftover height evenly so the description sits midway between the title and the
                // button.
                Spacer(modifier = Modifier.weight(1.0f))
                Text(
                    text = stringResource(id = R.string.language_set_desc),
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.weight(1.0f))
                // The button spans the column width and only closes the dialog through onDismiss;
                // it does not change the language itself.
                ImageLabelButton(
                    modifier = Modifier.fillMaxWidth(),
                    textRes = R.string.ok,
                    backgroundImage = R.drawable.btn_blue_popup,
                    onClick = { onDismiss() }
                )
            }
        }
    }
}
