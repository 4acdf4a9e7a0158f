/*
 * Shows a modal statistics dialog built from the current user's totals. StatsDialog observes the
 * view model's user LiveData as Compose state, so it recomposes when the user changes. It layers a
 * background image, title, close icon and header icon in a Box, then a column of StatsRow entries
 * separated by divider images. Missing user data shows as zero, and wrong answers and the correct
 * percentage are derived from the answered and correct counts.
 */
package app.torvafen

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.trivia.GameViewModel
import app.storage.LocalSoundPlayer

/**
 * Arrangement.SpaceBetween pushes the icon to the start and the value to the end, with the label
 * in the space between. The icon passes a null content description, so accessibility services
 * treat it as decorative.
 */
@Composable
fun StatsRow(iconRes: Int, labelRes: Int, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painter = painterResource(iconRes), null)
        Text(
            text = stringResource(labelRes),
            color = Color.White,
            fontSize = 16.sp
        )
        Text(
            text = value,
            color = Color.White,
            fontSize = 16.sp
        )
    }
}

@Composable
fun StatsDialog(
    onDismiss: () -> Unit,
    viewModel: GameViewModel
) {
    // The state's value can be null, for example before the LiveData holds a user. Every read
    // below therefore falls back to 0 through an elvis operator rather than failing.
    val user = viewModel.user.observeAsState()
    // The sound player comes from a CompositionLocal, so the enclosing composition must provide
    // LocalSoundPlayer.
    val soundPlayer = LocalSoundPlayer.current

    // A back press or outside tap calls onDismiss directly with no sound. Only the close icon
    // plays the selection sound.
    Dialog(onDismissRequest = onDismiss) {
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // The Box draws its children in order, so this background sits underneath all the
            // later content. The Box sizes itself to its children, so this image largely sets the
            // dialog's size.
            Image(painter = painterResource(id = R.drawable.bg_stats_popup), null)
            Text(
                text = stringResource(id = R.string.statistics).uppercase(),
                modifier = Modifier
                    .align(alignment = Alignment.TopCenter)
                    .padding(top = 50.dp),
                color = Color.White,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold
            )

            // Because clickable comes before padding in the modifier chain, the tap target
            // includes the padded area around the icon.
            Image(painter = painterResource(id = R.drawable.ic_close_popup), null,
                modifier = Modifier
                    .align(alignment = Alignment.TopEnd)
                    .clickable {
                        // The sound starts before onDismiss runs, so it is requested while the
                        // dialog is still composed.
                        soundPlayer.playSound(Music.MENU_ITEM_SELECT.file)
                        onDismiss()
                    }
                    .padding(top = 50.dp, end = 16.dp))

            Image(painter = painterResource(id = R.drawable.ic_statistics), null,
                modifier = Modifier
                    .align(alignment = Alignment.TopCenter)
                    .padding(top = 8.dp)
            )


            Column(
                modifier = Modifier
                    .align(alignment = Alignment.BottomCenter)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                StatsRow(
                    iconRes = R.drawable.ic_questions_answered,
                    labelRes = R.string.question_answered,
                    value = user.value?.questionAnswered?.toString() ?: 0L.toString()
                )
                Image(painter = painterResource(id = R.drawable.line_stats_popup), null)

                StatsRow(
                    iconRes = R.drawable.ic_correct_answers,
                    labelRes = R.string.correct_answers,
                    value = user.value?.correctAnswers?.toString() ?: 0L.toString()
                )
                Image(painter = painterResource(id = R.drawable.line_stats_popup), null)

                // Wrong answers are derived, not stored. For example, 20 answered and 15 correct
                // shows 5, and a null user shows 0 - 0 = 0.
                StatsRow(
                    iconRes = R.drawable.ic_wrong_answers,
                    labelRes = R.string.wrong_answers,
                    value = ((user.value?.questionAnswered
                        ?: 0L) - (user.value?.correctAnswers ?: 0L)).toString()
                )
                Image(painter = painterResource(id = R.drawable.line_stats_popup), null)

                // The zero guard avoids a Long division by zero when nothing has been answered.
                // Integer division truncates, so 7 correct out of 9 gives 700 / 9 = 77, not 78.
                val correctPercentage =
                    if ((user.value?.questionAnswered ?: 0L) == 0L) 0L
                    else ((100 * (user.value?.correctAnswers ?: 0L)) / (user.value?.questionAnswered
                        ?: 0L))


                StatsRow(
                    iconRes = R.drawable.ic_percentage,
                    labelRes = R.string.correct_percentage,
                    value = "$correctPercentage %"
                )
                Image(painter = painterResource(id = R.drawable.line_stats_popup), null)

                StatsRow(
                    iconRes = R.drawable.ic_games_played,
                    labelRes = R.string.games_played,
                    value = user.value?.gamesPlayed?.toString() ?: 0L.toString()
                )
                Image(painter = painterResource(id = R.drawable.line_stats_popup), null)

                StatsRow(
                    iconRes = R.drawable.ic_games_won,
                    labelRes = R.string.games_won,
                    value = user.value?.gamesWon?.toString() ?: 0L.toString()
                )
                Image(painter = painterResource(id = R.drawable.line_stats_popup), null)

                // The amount is printed without grouping separators, so 1000000 shows as "$
                // 1000000".
                StatsRow(
                    iconRes = R.drawable.ic_money_earned,
                    labelRes = R.string.money_earned,
                    value = "$ " + (user.value?.moneyEarned ?: 0L).toString()
                )
            }


        }


    }
}
