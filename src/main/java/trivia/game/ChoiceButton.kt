/*
 * Draws one answer button of the game screen: a background image picked from the answer's state,
 * with the letter and answer text over it. Two flags read from the game view model through a
 * composition local, combined with the state, decide whether a tap reaches onClick; the button
 * never changes state itself.
 */
package trivia.game

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.storage.LocalGameViewModel
import com.renvevel.millionairetrivia.R
import com.renvevel.trivia.model.Choice
import com.renvevel.trivia.model.ChoiceState

/**
 * One answer, labelled A to D by index. An answer removed by the 50:50 joker stays in place but
 * is invisible; taps count only while the buttons are enabled and no answer has been chosen yet.
 */
@Composable
fun ChoiceButton(
    index: Int,
    text: String,
    state: ChoiceState,
    onClick: () -> Unit
) {
    val gameViewModel = LocalGameViewModel.current
    // observeAsState yields null until the LiveData holds a value, so the clickable check compares
    // with true and treats null as disabled.
    val enableAllButtons by gameViewModel.enableAllButtons.observeAsState()
    // Once any index is stored here, every button stops taking taps until it is cleared again.
    val selectedIndex by gameViewModel.selectedChoiceIndex.collectAsState()

    // Right states, including a right answer left unanswered, get the true image; a wrong pick,
    // including the joker's first wrong pick, gets the false image; any other state, removed
    // answers too, gets the default image.
    val background = when (state) {
        ChoiceState.True, ChoiceState.UnansweredTrue -> R.drawable.btn_answer_true
        ChoiceState.Wrong, ChoiceState.FirstWrongByJoker -> R.drawable.btn_answer_false
        else -> R.drawable.btn_answer_default
    }
    // The first wrong pick of the double answer joker cannot be picked again.
    val clickable = enableAllButtons == true && selectedIndex == null &&
            state != ChoiceState.RemovedByJoker && state != ChoiceState.FirstWrongByJoker

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .alpha(if (state == ChoiceState.RemovedByJoker) 0f else 1f)
            .clickable(enabled = clickable) { onClick() },
        contentAlignment = Alignment.CenterStart
    ) {
        Image(
            painter = painterResource(background),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillBounds
        )
        // The letter comes from the Choice entry at this index, so index must lie within
        // Choice.entries or this throws.
        Text(
            text = "${Choice.entries[index].head} $text",
            modifier = Modifier.padding(horizontal = 24.dp),
            color = Color.White,
            fontSize = 18.sp
        )
    }
}
