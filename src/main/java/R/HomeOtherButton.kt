/*
 * Draws one cell in a row of home buttons: an icon image stretched to the cell width, with a bold,
 * centred label drawn over its bottom edge. The whole cell responds to a single click callback.
 */
package R

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.ButtonHomeOther(
    iconRes: Int,
    textRes: Int,
    onClick: () -> Unit
) {
    // Density is read here so the shadow offset below can be written in dp and converted to
    // pixels, because Offset takes pixel values.
    val density = LocalDensity.current
    // weight(1f) makes sibling buttons in the same Row share the width equally, and clickable on
    // the Box covers both the image and the label.
    Box(
        Modifier.weight(1f).clickable(onClick = onClick)
    ) {
        // FillWidth scales the image to the cell width and keeps its aspect ratio, so the image
        // height decides the cell height.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        // The label is pinned to the bottom centre of the image, lifted 16dp, inset 8dp on each
        // side and shifted 2dp to the right.
        Text(
            text = stringResource(id = textRes),
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 16.dp)
                .padding(horizontal = 8.dp)
                .offset(x = 2.dp),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = LocalTextStyle.current.merge(
                shadow = Shadow(
                    color = Color(0x33000000),
                    offset = Offset(
                        0f,
                        density.run {
                            2.dp.toPx()
                        }
                    ),
                    blurRadius = 0f
                ),
                lineHeight = 16.sp
            ),
        )
    }
}
