/*
 * Adds a fixed vertical gap of 16 dp between stacked composables.
 */
package app.jokers

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun VerticalSpace() {
    Spacer(modifier = Modifier.height(16.dp))
}
