/*
 * Draws a full-width button: a background image with a row on top holding an optional icon, an
 * optional subtitle and the main text. Clicks go through customClickable from ClickModifiers,
 * which receives the enabled flag. The label, colours and sizes arrive as plain values rather than
 * resources, apart from the image ids.
 */
package app.ui.button

import app.theme.AppColors
import app.util.ClickModifiers
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ImageTextButton(
    modifier: Modifier = Modifier,
    backgroundImage: Int,
    leadingIcon: Int? = null,
    subtitle: String? = null,
    text: String,
    textSize: TextUnit = 18.sp,
    textColor: Color = Color.White,
    fontWeight: FontWeight = FontWeight.Medium,
    textModifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: Runnable,
) {
    // The click handling is attached to the caller's modifier before fillMaxWidth. The Box
    // therefore always spans its parent's width, and the Runnable is invoked only inside the
    // customClickable callback.
    Box(
        modifier = with(ClickModifiers) {
            modifier.customClickable(enabled = enabled) {
                onClick.run()
            }
        }
            .fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // No contentScale is given, so the image uses the default scaling and is centred by the
        // Box's contentAlignment.
        Image(
            painter = painterResource(backgroundImage),
            contentDescription = null
        )

        // The row takes 70% of the Box width. Because the Box centres its children, 15% is left on
        // each side. The 16dp start padding is applied inside that 70%.
        Row(
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .padding(start = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            leadingIcon?.let { icon ->
                Image(
                    painter = painterResource(icon),
                    contentDescription = null
                )
            }

            // The subtitle always uses 20sp and the theme's secondary text colour, regardless of
            // textSize and textColor.
            subtitle?.let { sub ->
                Text(
                    text = sub,
                    color = AppColors.secondaryText(),
                    fontSize = 20.sp,
                )
            }

            // The caller's textModifier is applied first. fillMaxWidth then takes whatever width
            // the icon and subtitle leave in the row, and the text is centred in that space.
            // absoluteOffset shifts it 10dp left in both left-to-right and right-to-left layouts.
            Text(
                text = text,
                modifier = textModifier
                    .fillMaxWidth()
                    .absoluteOffset(x = (-10).dp),
                color = textColor,
                fontSize = textSize,
                fontWeight = fontWeight,
                textAlign = TextAlign.Center
            )
        }
    }
}
