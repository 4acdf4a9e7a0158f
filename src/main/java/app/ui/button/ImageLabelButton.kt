/*
 * Draws a tappable button whose label comes from a string resource, layered over a background
 * image, with an optional icon at the start edge. All children are stacked in one Box, so each
 * later child paints over the earlier ones.
 */
package app.ui.button

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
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

@Composable
fun ImageLabelButton(
    modifier: Modifier = Modifier,
    textRes: Int,
    backgroundImage: Int,
    leadingIcon: Int? = null,
    allCaps: Boolean = false,
    onClick: () -> Unit
) {

    // The whole Box, including background and icon, is the tap target. wrapContentWidth lets the
    // content take its own width even when the incoming minimum width is larger.
    Box(
        modifier = modifier
            .wrapContentWidth()
            .clickable { onClick() },
        contentAlignment = Alignment.TopStart
    ) {

        // FillBounds stretches the image to the Box bounds, so it distorts when the aspect ratios
        // differ.
        Image(
            painter = painterResource(backgroundImage),
            contentDescription = null,
            contentScale = ContentScale.FillBounds
        )

        // Skipped when null. Otherwise the icon is vertically centred on the start edge, 16dp in.
        leadingIcon?.let {
            Image(
                painter = painterResource(it),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 16.dp)
            )
        }

        val text = stringResource(textRes)

        // Centred over the full Box, not the space beside the icon. uppercase() does not depend on
        // locale, so "Save" becomes "SAVE" everywhere.
        Text(
            text = if (allCaps) text.uppercase() else text,
            modifier = Modifier.align(Alignment.Center),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
