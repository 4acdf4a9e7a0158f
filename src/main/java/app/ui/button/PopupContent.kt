/*
 * Lays out a popup card: a stretched background image, a caller-chosen icon and an upper-cased
 * title centred at the top, then the caller's content drawn over them in the same Box. The Box
 * takes the full width and the height of its children, so the content can place itself with
 * BoxScope alignment.
 */
package app.ui.button

import app.theme.AppColors
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvevel.millionairetrivia.R
import java.util.Locale

// Попап Game Over

@Composable
fun PopupContent(
    imageRes: Int,
    title: String,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(R.drawable.bg_game_end_popup),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillBounds
        )

        Image(
            painter = painterResource(imageRes),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 8.dp)
        )

        // Locale.ROOT keeps the upper-casing independent of the device language, so that, for
        // example, a Turkish locale does not turn i into a dotted capital.
        Text(
            text = title.uppercase(Locale.ROOT),
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 55.dp),
            color = AppColors.title(),
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold
        )

        // Called last so that it draws above the background, icon and title.
        content()
    }
}
