/*
 * Lays out the body of the double-reward popup inside a box: a centered prompt showing the won
 * amount, then a yes button and a no button stacked with fixed gaps. Both buttons call the same
 * listener method, onDoubleRevenue, with the amount and a flag for the choice made, so the
 * listener alone decides what happens next.
 */
package app.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.jokers.DialogListener
import app.ui.button.ImageLabelButton
import com.renvevel.millionairetrivia.R

/**
 * Keeps the amount and listener for drawing; Content must be called with the enclosing BoxScope so
 * the column can align itself within that box.
 */
class DoubleRewardContent(private val amount: Int, private val dialogListener: DialogListener) :
    BoxScopeContent {
    @Composable
    override fun Content(scope: BoxScope) = scope.run {
        // Aligned to the bottom center of the caller's box, so the prompt and buttons sit at its
        // lower edge.
        Column(
            modifier = Modifier.align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                text = stringResource(id = R.string.you_won_want_to_double_your_reward, amount),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(48.dp))

            ImageLabelButton(
                textRes = R.string.yes,
                backgroundImage = R.drawable.btn_green_popup,
                leadingIcon = R.drawable.ic_rewarded_ad,
                allCaps = true
            ) {
                // True marks acceptance; this is the button that carries the rewarded-ad icon.
                dialogListener.onDoubleRevenue(amount, true)
            }

            Spacer(modifier = Modifier.height(8.dp))

            ImageLabelButton(
                textRes = R.string.no,
                backgroundImage = R.drawable.btn_no_dark,
                allCaps = true
            ) {
                // False marks refusal, with the same amount passed back so the listener still
                // knows the prize.
                dialogListener.onDoubleRevenue(amount, false)
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
