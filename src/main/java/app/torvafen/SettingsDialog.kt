/*
 * Shows the settings popup: SettingsDialog draws a background image with an icon, a title and a
 * close button, then stacks rows built by SettingsSwitchRow and one app-list button. The sound and
 * music toggles go straight to the sound player. The countdown toggle is copied into the stored
 * config and saved through ConfigManager. The action rows play a select sound and then open the
 * language popup, call the SettingsActions listener, or leave for the paywall. The toggle values,
 * the config and the premium check are read when the dialog is first composed and kept with
 * remember.
 */
package app.torvafen

import app.paywall.AppRoutes
import app.theme.popupBackground
import app.storage.ConfigManager
import app.storage.LocalSoundPlayer
import sound.SoundPlayer
import app.analytics.PreferenceStore
import app.ui.button.ImageLabelButton
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.HomeDialog
import com.renvevel.millionairetrivia.model.Music

/**
 * soundPlayer defaults to the sound player from the LocalSoundPlayer composition local.
 * onHomeDialogChanged is called with HomeDialog.LanguageChanged only when the language popup
 * reports true.
 */
@Composable
fun SettingsDialog(
    navController: NavController,
    onDismiss: () -> Unit,
    settingsListener: SettingsActions,
    soundPlayer: SoundPlayer = LocalSoundPlayer.current,
    onHomeDialogChanged: (HomeDialog) -> Unit,
) {
    val context = LocalContext.current

    // Set by the language row and cleared by the LanguagePopup callback; LanguagePopup is composed
    // only while this is true.
    var showLanguageDialog = remember { mutableStateOf(false) }
    // Kept in remember so every recomposition reuses the same ConfigManager for loading and
    // saving.
    var configManager = remember {
        mutableStateOf(ConfigManager(context = context))
    }
    // Sound and music start from the stored config, but their handlers only update this state and
    // the sound player. This dialog does not write them back through ConfigManager.
    var soundEnabled = remember {
        mutableStateOf(configManager.value.loadConfig().sound)

    }
    var musicEnabled = remember {
        mutableStateOf(configManager.value.loadConfig().music)

    }
    // Holds the whole config object, so the countdown handler can copy it with one field changed
    // and save it in full.
    var config = remember {
        mutableStateOf(configManager.value.loadConfig())

    }
    // The premium check runs once, when the dialog is first composed. If it returns true, the
    // no-ads row is left out.
    var adsRemoved = remember { PreferenceStore(context).UserPremiumChecker().check() }

    // The Dialog calls onDismiss for a back press or a tap outside; the close image calls it
    // directly.
    Dialog(onDismissRequest = onDismiss) {

        Box(
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.bg_settings_popup),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillBounds
            )
            // Stacked in the Box over the background: the icon sits at the top centre, and the
            // title and close button sit 50dp down.
            Image(
                painter = painterResource(id = R.drawable.ic_settings),
                contentDescription = null,
                modifier = Modifier.padding(top = 8.dp).align(Alignment.TopCenter)
            )
            Text(
                text = stringResource(R.string.settings).uppercase(),
                modifier = Modifier
                    .padding(top = 50.dp).align(alignment = Alignment.TopCenter),
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold
            )
            // Plays the select sound before dismissing, so the sound starts while the dialog is
            // still showing.
            Image(
                painter = painterResource(id = R.drawable.ic_close_popup),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 50.dp, end = 16.dp).align(Alignment.TopEnd)
                    .clickable {
                        soundPlayer.playSound(Music.MENU_ITEM_SELECT.file)
                        onDismiss()
                    }

            )
            // matchParentSize gives the column the Box's size, which the background image sets, so
            // the rows never enlarge the popup. The 104dp top padding keeps the rows below the
            // title, and SpaceBetween spreads them over the remaining height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .matchParentSize()
                    .padding(
                        start = 16.dp,
                        top = 104.dp,
                        end = 16.dp,
                        bottom = 12.dp
                    ),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {


                //sound
                SettingsSwitchRow(
                    titleRes = R.string.sound,
                    iconRes = R.drawable.ic_sound,
                    hasSwitch = true,
                    checked = soundEnabled.value,
                    onCheckedChange = {
                        soundEnabled.value = it
                        soundPlayer.setSound(it)
                    }
                )

                //music
                SettingsSwitchRow(
                    titleRes = R.string.music,
                    iconRes = R.drawable.ic_music_settings,
                    hasSwitch = true,
                    checked = musicEnabled.value,
                    onCheckedChange = {
                        musicEnabled.value = it
                        soundPlayer.setMusic(it, Music.HOME_THEME.file)
                    }
                )

                //countdown
                SettingsSwitchRow(
                    titleRes = R.string.countdown,
                    iconRes = R.drawable.ic_countdown,
                    hasSwitch = true,
                    checked = config.value.countdown,
                    onCheckedChange = {
                        config.value = config.value.copy(countdown = it)
                        configManager.value.saveConfig(config.value)
                    }
                )

                //language
                SettingsSwitchRow(
                    titleRes = R.string.language,
                    iconRes = R.drawable.ic_language_settings,
                    onClick = {
                        soundPlayer.playSound(Music.MENU_ITEM_SELECT.file)
                        showLanguageDialog.value = true
                    }
                )
                // Plays the select sound and then calls the listener's share; the sharing itself
                // is left to the SettingsActions implementation.
                SettingsSwitchRow(
                    titleRes = R.string.share,
                    iconRes = R.drawable.ic_share,
                    onClick = {
                        soundPlayer.playSound(Music.MENU_ITEM_SELECT.file)
                        settingsListener.share()
                    }
                )

                // When adsRemoved is false, the row dismisses the dialog first and then navigates.
                // It builds a route such as "paywall/X", where X is the display name returned for
                // AppRoutes.Settings.
                if (!adsRemoved)
                    SettingsSwitchRow(
                        titleRes = R.string.no_ads,
                        iconRes = R.drawable.ic_no_ads,
                        onClick = {
                            soundPlayer.playSound(Music.MENU_ITEM_SELECT.file)
                            onDismiss()
                            navController.navigate("paywall/${AppRoutes.Settings.getDisplayName()}")
                        }
                    )

                //more apps
                ImageLabelButton(
                    textRes = R.string.renvevel_apps,
                    backgroundImage = R.drawable.btn_green_popup,
                    leadingIcon = R.drawable.ic_clapp_apps,
                    onClick = {
                        soundPlayer.playSound(Music.MENU_ITEM_SELECT.file)
                        settingsListener.openDeveloperPage()
                    }
                )


                // The popup is composed inside the column while the flag is set. Its Boolean
                // result first clears the flag, and only true is passed on as LanguageChanged;
                // false just closes the popup.
                if (showLanguageDialog.value) {
                    LanguagePopup {
                        showLanguageDialog.value = false
                        if (it) onHomeDialogChanged(HomeDialog.LanguageChanged)
                    }
                }

            }
        }
    }
}

/**
 * Draws one rounded row: the icon sits on the left, an optional Switch sits on the right, and the
 * title is centred over the whole row by the enclosing Box.
 */
@Composable
private fun SettingsSwitchRow(
    modifier: Modifier = Modifier,
    titleRes: Int,
    iconRes: Int,
    hasSwitch: Boolean = false,
    checked: Boolean = true,
    onCheckedChange: ((Boolean) -> Unit)? = null,
    onClick: Runnable? = null
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .background(popupBackground())
            .clickable {
                // onClick is optional. Switch rows pass none, so tapping their background does
                // nothing and only the Switch changes the value.
                onClick?.run()
            },
        contentAlignment = Alignment.Center
    ) {
        // Row - show switch if having one
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp,
                    vertical = if (hasSwitch) 2.dp else 8.dp
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
            )

            // A Switch appears only when hasSwitch is true, and then the vertical padding drops
            // from 8dp to 2dp.
            if (hasSwitch)
                Switch(
                    checked = checked,
                    onCheckedChange = onCheckedChange
                )
        }

        //Text
        Text(
            text = stringResource(titleRes),
            color = Color.White,
            modifier = Modifier.align(Alignment.Center)

        )
    }
}
