/*
 * Shows the double-reward choice as a platform dialog that wraps a popup card titled with the
 * amount.
 */
package app.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import app.jokers.DialogListener
import app.ui.button.PopupContent
import com.renvevel.millionairetrivia.R

/**
 * Used as the dismiss handler, so dismiss requests leave the dialog shown.
 */
fun doNothing() {
}

@Composable
fun DoubleRewardDialog(dialogListener: DialogListener, amount: Int) {
    Dialog(onDismissRequest = ::doNothing)
    {
        PopupContent(imageRes = R.drawable.ic_double_reward, title = "$ $amount")
        {
            DoubleRewardContent(amount, dialogListener).Content(this)
        }
    }
}
