/*
 * Draws a bottom bar made of a background image with one tappable icon for each HomeBottomItem
 * value laid evenly across it. Tapping an icon passes that item to the caller's onClickedItem
 * callback.
 */
package R

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import com.renvevel.millionairetrivia.R

@Composable
fun HomeBottomBar(onClickedItem: (HomeBottomItem) -> Unit) {
    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(id = R.drawable.bg_home_bottom),
            contentDescription = null,
        )
        // matchParentSize sizes the row to the Box, whose size comes from the background image, so
        // the icons sit over the image without enlarging the bar.
        Row(
            modifier = Modifier.matchParentSize(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // values() yields the constants in declaration order, so the icons appear in that
            // order, and adding a constant adds an icon.
            HomeBottomItem.values().forEach {
                Image(
                    painter = painterResource(id = it.icon),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .clickable {
                            onClickedItem(it)
                        }
                )
            }
        }
    }
}
