/*
 * Shows a modal rating dialog: a square background image with an icon, a title, a prompt, five
 * tappable stars and cancel and submit buttons laid over it. The star choice lives in remembered
 * state as a zero-based index. Every star up to and including that index is drawn filled. Submit
 * turns the index into a rating from 1 to 5 and hands it to onSubmit.
 */
package app.exit

import app.ui.button.ImageLabelButton
import com.renvevel.millionairetrivia.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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

@Composable
fun RateDialog(onDismiss: () -> Unit, onSubmit: (Any?) -> Unit) {

  // Zero-based index of the last filled star. Starting at 4 fills all five stars, so submitting
  // without touching them sends 5.
  var clickedStar by remember { mutableStateOf(4) }

  // Back presses and taps outside the dialog go to noOp, so the dialog stays until the caller
  // stops composing it, for example from onDismiss or onSubmit.
  Dialog(onDismissRequest = ::noOp) {
    Box {
      // The square image sets the Box size, and matchParentSize on the Column lays the content
      // over it without enlarging it.
      Image(
          painter = painterResource(R.drawable.bg_rate_popup),
          contentDescription = null,
          modifier = Modifier
              .fillMaxWidth()
              .aspectRatio(1f),
          contentScale = ContentScale.FillBounds
      )

      Column(
          modifier = Modifier
              .matchParentSize()
              .padding(16.dp),
          verticalArrangement = Arrangement.SpaceBetween,
          horizontalAlignment = Alignment.CenterHorizontally
      ) {

        Image(
            painter = painterResource(id = R.drawable.ic_rate_millionaire),
            contentDescription = null,
        )

        Text(
            text = stringResource(R.string.rate).uppercase(),
            modifier = Modifier
                .padding(top = 8.dp),
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // fills the height left under the title
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(top = 32.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
          Text(stringResource(R.string.rate_text), fontSize = 18.sp, textAlign = TextAlign.Center)

          Row(
              modifier = Modifier.fillMaxWidth(),
              horizontalArrangement = Arrangement.SpaceBetween,
              verticalAlignment = Alignment.Top
          ) {
            // A star is filled when its index is at most clickedStar. Tapping the third star sets
            // 2, which fills stars 0 to 2 and leaves 3 and 4 empty. No tap can empty every star.
            repeat(5) { index ->
              val painter = painterResource(id = if (index <= clickedStar) R.drawable.star_selected else R.drawable.star_empty)
              Image(
                  painter = painter,
                  contentDescription = null,
                  modifier = Modifier.clickable { clickedStar = index }
              )
            }
          }

          Row(
              horizontalArrangement = Arrangement.spacedBy(32.dp),
              verticalAlignment = Alignment.Top
          ) {
            // Cancel calls onDismiss directly and sends no rating.
            ImageLabelButton(
                modifier = Modifier.weight(1f),
                textRes = R.string.cancel,
                backgroundImage = R.drawable.btn_blue,
                onClick = onDismiss
            )

            // The callback gets the count rather than the index: clickedStar 2 sends 3, typed only
            // as Any?.
            ImageLabelButton(
                modifier = Modifier.weight(1f),
                textRes = R.string.submit,
                backgroundImage = R.drawable.btn_green,
                onClick = { onSubmit(clickedStar + 1) }
            )
          }
        }
      }
    }
  }
}

/**
 * Ignores dismiss requests, which keeps the dialog on screen.
 */
private fun noOp() {}
