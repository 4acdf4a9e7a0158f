/*
 * Collects small click helpers that wrap Modifier.clickable, plus a lookup that walks a Context
 * chain to find its Activity.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

object ClickModifiers {
    fun Modifier.customClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier =
        clickable(enabled = enabled, onClick = onClick)

    fun clickableItem(modifier: Modifier, onClick: () -> Unit): Modifier =
        modifier.clickable(onClick = onClick)

    /**
     * Unwraps ContextWrappers until an Activity is found; null when the chain holds none.
     */
    fun findActivity(context: Context): Activity? {
        // Wrappers are unwrapped one level at a time. An application context ends on a base
        // context that is neither a wrapper nor an Activity, so it returns null.
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
