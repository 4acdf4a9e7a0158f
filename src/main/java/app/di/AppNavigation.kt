/*
 * Builds the app's Compose navigation graph. NavHostScreen remembers one NavHostController, opens
 * a NavHost whose start destination is the splash route, and hands the graph builder to
 * registerScreens. registerScreens maps each Screen route to its composable and passes every
 * destination the same controller, so the screens navigate to one another through it. Only the
 * splash destination receives onSplashCompleted, and only the paywall route reads a navigation
 * argument.
 */
package app.di

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.premium.CategoryScreen
import app.torvafen.GameStartScreen
import app.torvafen.GemsStoreScreen
import app.torvafen.LevelsScreen
import app.torvafen.PaywallScreen
import app.torvafen.SplashScreen
import R.HomeScreen
import app.jokers.GameScreen
import app.paywall.AppRoutes
import com.renvevel.millionairetrivia.model.Screen
import onboarding.OnboardingScreen

@Composable
fun NavHostScreen(onSplashCompleted: () -> Unit) {
    // rememberNavController keeps the same controller across recompositions, so the back stack
    // survives redraws of this composable.
    val controller = androidx.navigation.compose.rememberNavController()

    // The graph opens at Splash.route, so registerScreens must register that route for the host to
    // find its start destination.
    NavHost(controller, Screen.Splash.route, Modifier.fillMaxSize()) {
        registerScreens(controller, onSplashCompleted, this)
    }
}

fun registerScreens(
    navController: NavHostController,
    onSplashCompleted: () -> Unit,
    builder: NavGraphBuilder,
) {
    builder.composable(Screen.Home.route) {
        HomeScreen(navController)
    }

    builder.composable(Screen.Tutorial.route) {
        OnboardingScreen(navController)
    }

    builder.composable(
        route = Screen.Paywall.route,
        arguments = listOf(
            navArgument("entryPoint") { type = NavType.StringType },
        ),
    ) { entry ->
        // Without an entry point argument the paywall falls back to the unknown entry
        val entryPointName = entry.arguments?.getString("entryPoint") ?: AppRoutes.Unknown.getDisplayName()
        // The name, whether passed in or the fallback, is turned back into an AppRoutes value for
        // the paywall.
        val appRoute = AppRoutes.fromIdentifier(entryPointName)
        PaywallScreen(
            navController = navController,
            placementId = "custom",
            paywallEntryPoint = appRoute
        )
    }

    builder.composable(Screen.Game.route) {
        GameScreen(navController)
    }

    builder.composable(Screen.Categories.route) {
        CategoryScreen(navController)
    }

    builder.composable(Screen.Splash.route) {
        // This is the only destination that receives the outer completion callback.
        SplashScreen(navController, onSplashCompleted)
    }

    builder.composable(Screen.Levels.route) { LevelsScreen(navController) }

    builder.composable(Screen.Store.route) {
        GemsStoreScreen(navController)
    }
    builder.composable(Screen.FirstGamePreparing.route) { GameStartScreen(navController) }

}
