/*
 * Lays out a question card: a stretched background image, with the prize ladder at the top and the
 * question text filling the rest. The view model defaults to the one from LocalGameViewModel and
 * is handed to PrizeLadder, whose height callback writes into state remembered here.
 */
package app.jokers

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvevel.millionairetrivia.R
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.Question

import app.storage.LocalGameViewModel

@Composable
fun QuestionCard(
    modifier: Modifier = Modifier,
    model: GameViewModel = LocalGameViewModel.current,
    question: Question,
) {
    // Starts at 0.dp and survives recomposition; PrizeLadder overwrites it with its minimum height
    // constraint.
    var questionInfoHeight by remember { mutableStateOf(0.dp) }

    Box(modifier = modifier) {
        // FillBounds stretches the art to the box without keeping its aspect ratio, and the 18 dp
        // top padding moves it down; the column is drawn after it, so its content sits on top.
        Image(
            painter = painterResource(R.drawable.area_question_wide),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 18.dp),
            contentScale = ContentScale.FillBounds
        )

        // fillMaxHeight gives the column a bounded height, which the text's weight needs in order
        // to take the leftover space.
        Column(modifier = Modifier.fillMaxHeight()) {
            // The ladder reports its height back into the remembered state
            PrizeLadder(
                viewModel = model,
                maxHeight = { questionInfoHeight = it }
            )
            // Padding comes before wrapContentHeight, so the text is centred vertically inside the
            // padded area left after the ladder.
            Text(
                text = question.question,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(
                        top = 16.dp,
                        start = 16.dp,
                        end = 16.dp,
                        bottom = 48.dp
                    )
                    .wrapContentHeight(),
                color = Color.White,
                fontSize = 22.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
