/*
 * Draws a row of circular dots, one per page, spaced 8 dp apart and centered vertically so the
 * larger current dot stays in line with the others.
 */
package onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * One dot per page: the current page's dot is larger and drawn in activeColor, the others in
 * color.
 */
@Composable
fun PageIndicator(pageCount: Int, currentPage: Int, color: Color, activeColor: Color) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Indices run from 0 to pageCount - 1, so pageCount 3 with currentPage 1 gives dots of 8,
        // 10 and 8 dp. A currentPage outside that range highlights no dot, and a pageCount of 0 or
        // less draws nothing.
        repeat(pageCount) { index ->
            Box(
                modifier = Modifier
                    .size(if (index == currentPage) 10.dp else 8.dp)
                    .background(if (index == currentPage) activeColor else color, CircleShape)
            )
        }
    }
}
