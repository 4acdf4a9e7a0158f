/*
 * Draws one tile in the category grid: the category's icon as the background, a lock badge for
 * premium-only categories when the user lacks premium, and the shadowed title near the bottom. A
 * tap anywhere on the tile goes through ClickModifiers.clickableItem and hands the Category to the
 * callback, whether or not the lock is shown. The caller decides what a locked selection does.
 */
package app.premium

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvevel.millionairetrivia.R
import com.renvevel.trivia.model.Category


import app.util.ClickModifiers


@Composable
fun CategoryItem(
    modifier: Modifier = Modifier,
    isPremium: Boolean,
    category: Category,
    onSelectedCategory: (Any?) -> Unit
) {
    // The density is needed because the shadow Offset is in pixels, not dp; at density 2.0 the 2dp
    // drop becomes 4px.
    val density = LocalDensity.current
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = ClickModifiers.clickableItem(Modifier) {
            // The callback is typed (Any?) -> Unit, so receivers must cast the argument back to
            // Category.
            onSelectedCategory(category)
        }
            
    ) {

        Image(
            painter = painterResource(id = category.icon),
            contentDescription = null,
        )
        // The lock shows only when both conditions hold: a premium user never sees it, and neither
        // does anyone on a free category.
        if (category.onlyPremium && !isPremium){
            Image(
                painter = painterResource(id = R.drawable.ic_lock),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
            )
        }

        // The text gets 20dp of bottom padding and 8dp on each side, then is nudged 2dp right by
        // an offset that does not change its layout size; titles longer than two lines end with an
        // ellipsis.
        Text(
            text = stringResource(id = category.title),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 20.dp)
                .padding(horizontal = 8.dp)
                .offset(x = 2.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = LocalTextStyle.current.merge(
                shadow = Shadow(
                    color = Color(0x33000000),
                    offset = Offset(x = 0f, y = with(density){2.dp.toPx()}),
                    blurRadius = 0f
                ),
                fontSize = 14.sp
            )
        )

    }
}
