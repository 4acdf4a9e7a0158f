/*
 * Shows a pre-game countdown screen and then moves to the game screen. The countdown state is read
 * both by the launched effect, which decrements it, and by the countdown text, which redraws it.
 * The effect first sets up ads for non-premium users and counts down about five seconds. It then
 * logs an analytics event, clears the saved category, stops the sound, clears stored data, saves
 * the first-game flag as false and navigates to the game route.
 */
package app.torvafen

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.Screen
import com.renvevel.trivia.model.Config
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.delay
import app.ads.AdManager
import app.storage.ConfigManager
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import sound.SoundPlayer
import app.analytics.PreferenceStore

@Composable
fun GameStartScreen(
    navController: NavController
) {
    val viewModel = LocalGameViewModel.current
    val context = LocalContext.current

    val soundPlayer: SoundPlayer = LocalSoundPlayer.current

    // A second ConfigManager, created from the context and kept across recompositions; it is used
    // only for the final save that clears the first-game flag.
    val configManager = remember { mutableStateOf(ConfigManager(context)) }
    // Holds milliseconds, not seconds; the text shows it with integer division, so 5500 is
    // displayed as 5.
    val countdown = remember { mutableStateOf(5500) }
    // Evaluated once and remembered, so a premium change while this screen is shown does not
    // affect the ad decision.
    val analysisEnabled = remember { PreferenceStore(context).UserPremiumChecker().check() }

    // With enabled set to false this handler does not intercept back presses, so they get the
    // default back handling.
    BackHandler(enabled = false) {
    }

    // The constant key makes this block run once when the screen enters composition; if the screen
    // leaves composition first, the coroutine is cancelled and neither the config changes nor the
    // navigation happen.
    LaunchedEffect(true) {
        // The ad setup runs only for non-premium users, and it casts the context to Activity, so
        // this screen must be hosted directly in an Activity.
        if (!analysisEnabled){
            AdManager.initialize(context as Activity, "YOUR_SERVICE_ID")
        }
        // Count down to 2 seconds, then wait one more second before starting
        while (countdown.value > 2000) {
            delay(1000)
            countdown.value -= 1000

        }
        delay(1000)
        FirebaseAnalytics.getInstance(context).logEvent("first_game_preparing", null)
        // The config comes from the view model's manager, and this same object is mutated and
        // saved again by the screen's own manager further down.
        val defaultConfig: Config = viewModel.configManager.loadConfig()
        defaultConfig.category = null
        viewModel.configManager.saveConfig(defaultConfig)
        soundPlayer.stop()
        viewModel.clearAllStoredData()
        // The flag is set on the already-modified object and saved after clearAllStoredData, so
        // this last save comes after the data clear.
        defaultConfig.firstGame = false
        configManager.value.saveConfig(defaultConfig)
        navController.navigate(Screen.Game.route)
    }

    // Load all Lottie animations once at the top
    val coinsComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.coins_falling))
    val loadingBarComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loading_bar))
    val signboardComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.signboard_lights))

    // Box draws its children in declaration order, so the coins and signboard animations declared
    // last render above the texts and the countdown.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // FillBounds stretches the background to the full screen without keeping its aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.bg_game_start),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        // Container for countdown and loading bar content
        Column(
            modifier = Modifier
                .fillMaxHeight(0.7f)
                .align(Alignment.BottomCenter)
                .padding(32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.get_ready),
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Text(
                text = stringResource(R.string.your_trivia_challange_begins),
                modifier = Modifier.padding(top = 16.dp),
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            // This spacer and the one after the countdown have equal weight, so the countdown sits
            // midway between the heading texts and the loading bar.
            Spacer(modifier = Modifier.weight(1f, true))
            Text(
                text = (countdown.value / 1000).toString(),
                fontSize = 66.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.weight(1f, true))
            // Loading bar with text
            Box(
                modifier = Modifier.height(81.dp),
                contentAlignment = Alignment.Center
            ) {
                // The "loading" text is declared after the animation in this fixed-height Box, so
                // it is drawn centred on top of the bar.
                LottieAnimation(
                    composition = loadingBarComposition,
                    modifier = Modifier
                )
                Text(
                    text = stringResource(R.string.loading),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        // Coins animation on top of background
        LottieAnimation(

            composition = coinsComposition,
            modifier = Modifier
        )
        // Signboard animation on top of background
        LottieAnimation(

            composition = signboardComposition,
            modifier = Modifier
        )
    }
}
