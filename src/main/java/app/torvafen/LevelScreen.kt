/*
 * Draws a level-progress screen: a full-screen background with a tap-to-continue prompt, a gold
 * title banner, and one row per level showing its step and price. LevelsScreen observes the view
 * model's level LiveData and passes the current value to drawLevelCell for each listed level. On
 * entering the screen it clears question data, increases the level and plays the level-up sound. A
 * tap anywhere pops the navigation back stack through MainDispatcher.post.
 */
package app.torvafen

import app.util.MainDispatcher
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import app.theme.titleGold
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.Level

@Composable
fun drawLevelCell(level: Level, currentLevel: Level) {
    // Picks the row image by comparing steps. For example, with the current level at step 5, step
    // 7 gets btn_level_next, step 5 gets btn_level_current and step 3 gets btn_level_passed.
    val levelImage = if (level.step > currentLevel.step)
        R.drawable.btn_level_next
    else if (level.step == currentLevel.step)
        R.drawable.btn_level_current
    else R.drawable.btn_level_passed

    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(id = levelImage),
            contentDescription = null
        )
        // The 80.dp horizontal padding keeps the step number and price inside the image's frame,
        // and SpaceBetween pushes them to opposite sides.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 80.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = level.step.toString(), fontSize = 16.sp, fontWeight = FontWeight.Medium
            )
            Text(
                text = "$ " + level.price, fontSize = 16.sp, fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Throws a NullPointerException if the observed level has no value, so the LiveData must hold a
 * level before the list is drawn.
 */
private fun currentLevel(state: State<Level?>) = state.value!!

private fun navigateBack(navController: NavController) {
    // Hands the back-stack pop to MainDispatcher.post instead of calling popBack directly from the
    // click handler.
    MainDispatcher.post {
        popBack(navController)
    }
}

private fun popBack(navController: NavController) {
    navController.popBackStack()
}

@Composable
fun LevelsScreen(
    navController: NavController,
    model: GameViewModel = LocalGameViewModel.current,
) {
    val state = model.level.observeAsState()
    val soundPlayer = LocalSoundPlayer.current

    // The constant key runs this block once when the screen enters composition, not on each
    // recomposition. Question data is cleared before the level is increased, and then the level-up
    // sound plays.
    LaunchedEffect(true) {
        model.clearQuestionData { }
        model.increaseLevel()

        soundPlayer.play(Music.LEVEL_UP.file)

    }

    Box(
        modifier = Modifier.clickable {
            navigateBack(navController)
        }, contentAlignment = Alignment.TopStart
    ) {

        Image(
            painter = painterResource(id = R.drawable.bg_levels), contentDescription = null
        )

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                text = stringResource(id = R.string.tap_to_continue).uppercase(),
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 32.dp),
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
            )

            Box(modifier = Modifier, contentAlignment = Alignment.Center) {
                Image(
                    painter = painterResource(id = R.drawable.btn_level_top),
                    contentDescription = null
                )
                Text(
                    text = stringResource(id = R.string.million_dolar).uppercase(),
                    color = titleGold,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Level0 and Level15 get no row. The other entries are drawn in enum declaration order
            // below the banner, and each row reads the current level afresh.
            for (level in Level.entries.filter { it != Level.Level15 && it != Level.Level0 }) {
                drawLevelCell(level, currentLevel(state))
            }
        }
    }
}
