/*
 * Holds shared composable lambdas: one draws nothing, the other is grid item content that only
 * adds vertical space.
 */
package app.premium

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletons {
    @JvmField
    val emptyLambda: @Composable () -> Unit = {
    }

    /**
     * Gives 16 dp of vertical space wherever a lazy grid item uses it.
     */
    val itemLambda: @Composable LazyGridItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }
}
