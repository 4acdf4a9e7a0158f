/*
 * Draws one paywall perk as a narrow column with the drawable icon above a small, semibold,
 * centered white label. The icon has no content description, so accessibility services read only
 * the label.
 */
package app.torvafen

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One paywall perk: the icon above its label.
 */
@Composable
fun PerkItem(@DrawableRes iconRes: Int, label: String) {
    // The 4 dp horizontal padding keeps neighboring perks in a row apart, and the same 4 dp
    // separates the icon from the label.
    Column(
        modifier = Modifier.padding(horizontal = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null
        )
        // Center alignment keeps a label that wraps onto two lines centered under the icon.
        Text(
            text = label,
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }
}
