/*
 * Shows the player's progress on a board image: the prize for the level after the current one, and
 * the current level's position out of 15. The view model's level LiveData is observed, so the
 * ladder recomposes on each change. On every composition it reports the box's minimum height
 * constraint back through the maxHeight callback.
 */
package app.jokers

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvevel.millionairetrivia.R
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.Level

import app.theme.LevelColor
import app.theme.PrizeColor

@Composable
fun PrizeLadder(
    modifier: Modifier = Modifier,
    viewModel: GameViewModel,
    maxHeight: (Dp) -> Unit
) {
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // observeAsState yields null until the LiveData holds a value, so both texts below must
        // cope with a missing level.
        val level by viewModel.level.observeAsState()

        Image(
            painter = painterResource(id = R.drawable.board),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Center)
        )

        Column(
            modifier = modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The level following the current one; none while no level is known
            val nextLevel = Level.values().firstOrNull { candidate ->
                val current = level
                current != null && candidate.step == current.step + 1
            }
            // On the last level no candidate has the next step, so the text reads just "$ ".
            Text(
                text = "$ ${nextLevel?.price ?: ""}",
                color = PrizeColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Ordinal is zero-based, so the first level shows "1/15"; with no level it shows
            // "/15".
            Text(
                text = "${level?.ordinal?.plus(1) ?: ""}/15",
                color = LevelColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // minHeight is the incoming constraint, not the measured size of the content.
        maxHeight(minHeight)
    }
}
