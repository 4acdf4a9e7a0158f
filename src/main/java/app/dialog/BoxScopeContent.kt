package app.dialog

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Content drawn inside a dialog background's BoxScope, so it can align itself there.
 */
interface BoxScopeContent {
    /**
     * Receives the scope as a parameter rather than as a receiver, so implementations call its
     * align through scope.
     */
    @Composable
    fun Content(scope: BoxScope)
}
