/*
 * A dialog lets the player choose the question language from the entries in questionResourceList.
 * Its state is seeded from the saved config. LanguagePopup keeps the chosen language in remembered
 * state. Each LanguageRow hands clicks back through a callback that overwrites that state, so at
 * most one language is marked at a time. The Done button asks the hosting MainActivity to load the
 * matching local question resource, then reports true to onDismiss. The close icon and an outside
 * dismissal report false and load nothing.
 */
package app.torvafen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.util.ClickModifiers
import app.storage.ConfigManager
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import sound.SoundPlayer
import app.theme.AppColors
import app.ui.button.ImageLabelButton
import com.renvevel.millionairetrivia.MainActivity
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.millionairetrivia.model.questionResourceList
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.Language
import com.renvevel.trivia.model.QuestionLoadType

@Composable
fun LanguagePopup(
    model: GameViewModel = LocalGameViewModel.current,
    soundPlayer: SoundPlayer = LocalSoundPlayer.current,
    onDismiss: (Boolean) -> Unit
) {
    // A back press or a tap outside the dialog is treated like the close icon: the caller gets
    // false.
    Dialog(onDismissRequest = {
        onDismiss(false)
    }) {
        val currentContext = LocalContext.current
        // remember keeps one ConfigManager for as long as the dialog stays composed, instead of
        // building a new one on each recomposition.
        val configManager by remember {
            mutableStateOf(ConfigManager(currentContext))
        }
        // The config is read once, when the dialog enters composition. Later recompositions reuse
        // this snapshot.
        var config by remember { mutableStateOf(configManager.loadConfig()) }
        // The selection starts at the saved language. Until Done is pressed, it lives only in this
        // state.
        var currentLanguage by remember { mutableStateOf(config.language) }
        var isDownloading by remember { mutableStateOf(false) }
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(R.drawable.bg_settings_popup),
                contentDescription = null
            )
            // matchParentSize sizes the column to the Box, whose size comes from the background
            // image. So the popup's layout follows the bg_settings_popup drawable.
            Column(
                modifier = Modifier.matchParentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(8.dp))
                Image(
                    painter = painterResource(R.drawable.ic_language),
                    contentDescription = null
                )
                Spacer(modifier = Modifier.height(8.dp))
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .wrapContentHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = stringResource(R.string.language).uppercase(),
                        color = Color.White,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The close icon plays the select sound and dismisses with false, so no
                    // questions are loaded.
                    Image(
                        modifier = Modifier.align(Alignment.CenterEnd)
                            .padding(end = 12.dp)
                            .clickable {
                                soundPlayer.play(Music.MENU_ITEM_SELECT.file)
                                onDismiss(false)
                            },
                        painter = painterResource(R.drawable.ic_close_popup),
                        contentDescription = null
                    )
                }

                Column(
                    modifier = Modifier.fillMaxHeight().fillMaxWidth().padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Bottom),
                    horizontalAlignment = Alignment.Start
                ) {
                    // weight(1f) gives the list whatever height is left after the Done button is
                    // measured. This keeps the button on screen however many languages there are.
                    LazyColumn(
                        modifier = Modifier.weight(1f).padding(top = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Rows follow the order of questionResourceList. With key = null, items
                        // are tracked by position. A language listed twice would appear twice, and
                        // both rows would show as selected.
                        val languages = questionResourceList.map { it.language }
                        items(languages, key = null) { language ->
                            LanguageRow(language, language == currentLanguage) {
                                currentLanguage = language
                            }
                        }
                    }
                    Box(contentAlignment = Alignment.Center) {
                        ImageLabelButton(
                            modifier = Modifier.wrapContentHeight(),
                            textRes = R.string.done, backgroundImage = R.drawable.btn_blue_popup
                        ) {
                            soundPlayer.play(Music.MENU_ITEM_SELECT.file)
                            isDownloading = true

                            // The first resource whose language matches is used. If no resource
                            // matches, or the context does not resolve to a MainActivity, nothing
                            // is loaded, but onDismiss(true) still runs.
                            questionResourceList.firstOrNull {
                                it.language == currentLanguage
                            }?.let { resource ->
                                (ClickModifiers.findActivity(currentContext) as? MainActivity)?.loadQuestions(
                                    QuestionLoadType.Local(resource.resourceId)
                                )
                            }

                            // The caller receives true whenever Done is pressed, whether or not a
                            // load was actually started.
                            onDismiss(true)
                            isDownloading = false
                        }
                        // The indicator is stacked on top of the Done button, centred in the same
                        // Box.
                        if (isDownloading) {
                            CircularProgressIndicator(color = AppColors.progressColor())
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun LanguageRow(language: Language, selected: Boolean = false, onClicked: () -> Unit) {
    // The background is drawn before the clip, and clickable comes after the clip, so the press
    // ripple stays inside the 15dp rounded shape. Padding is applied after clickable, so the
    // padded edge is also tappable.
    Row(
        modifier = Modifier.fillMaxWidth().background(
            AppColors.cardBackground(),
            RoundedCornerShape(15.dp)
        ).clip(RoundedCornerShape(15.dp))
            .clickable(onClick = onClicked)
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(language.flag),
            contentDescription = null
        )
        Text(
            text = stringResource(language.title),
            color = Color.White,
            fontSize = 16.sp
        )
        // The radio button reuses the row's callback, so tapping the radio button and tapping the
        // row have the same effect.
        RadioButton(selected = selected, onClick = onClicked)
    }
}
