package app.torvafen

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import app.ads.ShowSplashAd
import app.analytics.PreferenceStore
import app.paywall.AppRoutes
import app.storage.ConfigManager
import com.renvevel.millionairetrivia.model.Screen

@Composable
fun SplashScreen(
    navController: NavController,
    onSplashCompleted: () -> Unit
) {
    val context = LocalContext.current
    val doNavigate = remember { mutableStateOf(false) }
    // Read once and remembered, so a change to this flag during the splash does not change the
    // route chosen.
    val tutorialShowed = remember {
        PreferenceStore(context).UserPremiumChecker().check()
    }
    // Navigate once the splash flow reports that the animation has finished
    LaunchedEffect(
        key1 = doNavigate.value,
    ) {
        // The effect also runs on first composition with false; this guard holds navigation until
        // onAppOpenCompleted sets true, and the key change reruns it once.
        if (doNavigate.value) {
            navigateFromSplash(
                context = context,
                navController = navController,
                skipTutorial = tutorialShowed
            )
            // Runs after navigate, when the splash route has already been popped.
            onSplashCompleted.invoke()
        }
    }
    ShowSplashAd(
        admostAppId = "PROD_APP_ID_PLACEHOLDER",
        appOpenZoneId = "DEV_APP_ID_PLACEHOLDER",
        s1ZoneId = "KILL_SWITCH_ID_PLACEHOLDER",
        onAppOpenCompleted = { doNavigate.value = true },
        content = SplashContentHolder.content
    )
}

fun navigateFromSplash(
    context: Context,
    navController: NavController,
    skipTutorial: Boolean
) {
    val config = ConfigManager(context).loadConfig()
    val tutorialShown = config.tutorialShowed

    // Define navigation options to pop up to the splash screen and exclude it from the back stack
    val navOptions =
        NavOptions.Builder().setPopUpTo(Screen.Splash.route, inclusive = true).build()

    // Decide where to navigate based on the stored flag and user progress
    val destination = when {
        // Order matters: the preference flag wins over the config flag. The paywall is reached
        // only when the preference flag is false and the config flag is true.
        skipTutorial -> Screen.Home.route
        !tutorialShown -> Screen.Tutorial.route
        else -> "paywall/${AppRoutes.AfterSplash.getDisplayName()}"
    }

    navController.navigate(destination, navOptions)
}
