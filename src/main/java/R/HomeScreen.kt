/*
 * Builds the home menu: a money banner, a looping animation, the new-game and secondary buttons,
 * an optional no-ads banner and a bottom bar. One nullable HomeDialog state drives every popup.
 * The back button, the statistics button, the bottom bar and the pending rate flag all write to
 * that state, and ShowHomeDialog renders it. Most button handlers log an analytics event, give
 * haptic and sound feedback, and then navigate, open a dialog or show the leaderboard. Two
 * file-level flags outlive the composable: one limits the home-page event to once per process, and
 * the other carries a rate request into the next Home visit.
 */
package R

import app.paywall.AppRoutes
import app.util.MainDispatcher
import app.ui.button.ImageTextButton
import app.exit.ShowHomeDialog
import app.theme.MoneyTextColor
import app.util.PlayGamesHelper
import app.ads.AdManager
import app.ads.RewardedAdHelper
import app.storage.LocalGameViewModel
import app.storage.LocalSoundPlayer
import sound.SoundPlayer
import app.analytics.PreferenceStore
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.HomeDialog
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.millionairetrivia.model.Screen
import com.renvevel.millionairetrivia.ui.ComposableLifecycle
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.User
import com.google.android.gms.games.PlayGames
import com.google.firebase.analytics.FirebaseAnalytics
import android.app.Activity
import android.content.Context
import android.widget.Toast

/**
 * Top-level, so it survives leaving and re-entering Home. Once set, the home_page event is not
 * logged again while the process lives.
 */
private var homePageLogged = false

/**
 * HomeScreen's launch effect reads this flag and clears it, so one call to setShowRatePrompt(true)
 * opens the rate dialog at most once.
 */
private var showRatePrompt = false

/**
 * Set from the game when a finished game should open the rate dialog on the next visit to Home.
 */
fun setShowRatePrompt(show: Boolean) {
    showRatePrompt = show
}

@Composable
fun HomeScreen(navController: NavController) {
    val viewModel: GameViewModel = LocalGameViewModel.current
    val soundPlayer = LocalSoundPlayer.current
    val context = LocalContext.current
    // Remembered without a key, so premium status is read once when Home enters composition. A
    // change while Home stays shown is not seen until a fresh composition.
    val isPremium = remember { PreferenceStore(context).UserPremiumChecker().check() }
    // Guards onNewGame against double taps: it goes false on the first tap and stays false for the
    // rest of this composition.
    val newGameButtonEnabled = remember { mutableStateOf(true) }

    // Null until the view model's LiveData emits a user, and both the launch effect and the money
    // banner handle that null.
    val userState = viewModel.user.observeAsState()

    val hapticFeedback = LocalHapticFeedback.current
    val playItemClicked = { playMenuSelectFeedback(hapticFeedback, soundPlayer) }

    val composition = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.home_anim_new))
    // Int.MAX_VALUE iterations keeps the animation looping for as long as it is shown.
    val progress = animateLottieCompositionAsState(composition.value, iterations = Int.MAX_VALUE)

    val dialogState = remember { mutableStateOf<HomeDialog?>(null) }
    val currentDialog = dialogState.value

    // Remembered so ShowHomeDialog receives the same lambda on every recomposition.
    val onDialogChange = remember { { dialog: HomeDialog? -> dialogState.setDialogState(dialog) } }

    ShowHomeDialog(
        navController,
        currentDialog,
        onDialogChange,
    )

    // Keyed on a constant, so it runs once each time Home enters composition rather than on every
    // recomposition.
    LaunchedEffect(true) {
        // Ads are initialised only for non-premium users.
        if (!isPremium) AdManager.initialize(
            context as Activity,
            "YOUR_APP_ID"
        )

        // Submits only if the user has already loaded when the effect runs. The score is scaled by
        // a million, so 5 earned is submitted as 5,000,000.
        userState.value?.moneyEarned?.let { moneyEarned ->
            (context as Activity).let {
                PlayGames.getLeaderboardsClient(it)
                    .submitScore(context.getString(R.string.leaderboard_id), moneyEarned * 1_000_000L)
            }
        }

        soundPlayer.play(Music.HOME_THEME.file)

        // Loads a rewarded ad with an empty callback, so nothing on this screen reacts to when the
        // load finishes.
        RewardedAdHelper.load(context) {}

        // The flag is cleared right after the dialog is set, so the rate prompt does not reappear
        // on later visits.
        if (showRatePrompt) {
            dialogState.setDialogState(HomeDialog.Rate)
            showRatePrompt = false
        }
    }

    // Two separate triggers: the analytics event needs both ON_CREATE and the unset flag, while
    // music restarts on every ON_START, such as when the app returns from the background.
    ComposableLifecycle { _, event ->
        if (event == Lifecycle.Event.ON_CREATE && !homePageLogged) {
            FirebaseAnalytics.getInstance(context).logEvent("home_page", null)
            homePageLogged = true
        }
        if (event == Lifecycle.Event.ON_START) {
            soundPlayer.play(Music.HOME_THEME.file)
        }
    }

    // The paywall route carries the HomeMenu display name as its path argument.
    val goToPaywall = { navController.navigate("paywall/${AppRoutes.HomeMenu.getDisplayName()}") }

    // Shared by the New Game button and the animation tap. In order it returns if already pressed,
    // gives feedback, blocks further taps, saves the config with its category cleared, stops
    // music, clears stored game data, and then navigates to the game through MainDispatcher.post.
    val onNewGame = onNewGame@{
        if (!newGameButtonEnabled.value) return@onNewGame
        playItemClicked()
        newGameButtonEnabled.value = false
        // Loads the stored config, sets its category to null and saves it back, so the saved
        // config no longer holds a category.
        viewModel.configManager.loadConfig().let { config ->
            viewModel.configManager.saveConfig(config.apply { category = null })
        }
        soundPlayer.stop()
        viewModel.clearAllStoredData()
        MainDispatcher.post {
            navController.navigate(Screen.Game.route)
        }
    }

    // Back on Home opens the exit dialog instead of leaving the screen directly.
    BackHandler {
        dialogState.setDialogState(HomeDialog.ExitGame)
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        MoneyButton(
            isPremium,
            userState.value,
            goToPaywall
        )

        // Weight 2f against the spacer's 1f gives the animation two thirds of the height left over
        // after the fixed-size rows. Tapping it starts a new game, just like the button.
        LottieAnimation(
            composition.value,
            { progress.value },
            modifier = Modifier
                .fillMaxWidth()
                .weight(2f)
                .clickable { onAppIconClicked(context, onNewGame) },
            maintainOriginalImageBounds = true,
            contentScale = ContentScale.FillHeight,
        )

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            NewGameButton(
                modifier = Modifier.padding(horizontal = 16.dp),
                enabled = newGameButtonEnabled.value
            ) {
                onNewGameButtonClicked(context) {
                    onNewGame()
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, end = 16.dp)
                    .padding(top = 12.dp)
                    .padding(bottom = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                ButtonHomeOther(
                    iconRes = R.drawable.btn_categories,
                    textRes = R.string.categories,
                    onClick = {
                        onCategoriesClicked(context, playItemClicked) { navController.navigate(Screen.Categories.route) }
                    }
                )
                ButtonHomeOther(
                    iconRes = R.drawable.btn_statistics,
                    textRes = R.string.statistics,
                    onClick = {
                        onStatisticsClicked(context, playItemClicked) {
                            dialogState.setDialogState(
                                HomeDialog.Statistics
                            )
                        }
                    }
                )
                ButtonHomeOther(
                    iconRes = R.drawable.btn_scoreboard,
                    textRes = R.string.scoreboard,
                    onClick = { onLeaderboardClicked(context, playItemClicked) }
                )
            }
            // Premium users get no no-ads banner, which matches their disabled money banner.
            if (!isPremium) {
                NoAdsButton(
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    onClick = { onNoAdsClicked(context, goToPaywall) }
                )
            }
        }

        Spacer(Modifier.weight(1f))

        HomeBottomBar { item ->
            onBottomItemSelected(
                context = context,
                playItemClicked = playItemClicked,
                viewModel = viewModel,
                dialogState = dialogState,
                selectedHomeBottomItem = item
            )
        }
    }
}

/**
 * Writes the single dialog slot. Null is the no-dialog state the screen starts in, and any new
 * value replaces whatever dialog was open.
 */
private fun MutableState<HomeDialog?>.setDialogState(value: HomeDialog?) {
    this.value = value
}

/**
 * Reusable banner: a full-width image with a bold, right-aligned label over its end edge. The
 * label's shadow sits 2dp lower, converted to pixels through the current density. Clicks are
 * ignored when enabled is false.
 */
@Composable
private fun NoAdsButton(
    modifier: Modifier,
    onClick: () -> Unit,
    image: Int = R.drawable.btn_no_ads,
    label: Int = R.string.no_ads_,
    enabled: Boolean = true,
) {
    Box(
        modifier = modifier.clickable(enabled = enabled) { onClick() },
        contentAlignment = Alignment.TopStart
    ){
        Image(
            painter = painterResource(image),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        Text(
            text = stringResource(label),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 20.dp),
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            style = LocalTextStyle.current.merge(
                shadow = Shadow(
                    color = Color(0x33000000),
                    offset = Offset(0f, with(LocalDensity.current) { 2.dp.toPx() })
                )
            ),
        )
    }
}

/** The banner button of NoAdsButton, with the new game image and label. */
@Composable
private fun NewGameButton(
    modifier: Modifier,
    enabled: Boolean,
    onClick: () -> Unit,
) = NoAdsButton(modifier, onClick, R.drawable.btn_new_game, R.string.new_game, enabled)

/**
 * Shows a toast and stops if Play Games is not installed. Otherwise it asks the leaderboards
 * client for the leaderboard intent and starts it only when that request succeeds, so a failed
 * request shows nothing.
 */
private fun showLeaderboard(context: Context) {
    if (!PlayGamesHelper.isPlayGamesInstalled(context)) {
        Toast.makeText(context, "Please install Google Play Games", Toast.LENGTH_SHORT).show()
        return
    }
    (context as Activity).let {
        PlayGames.getLeaderboardsClient(it)
            .getLeaderboardIntent(context.getString(R.string.leaderboard_id))
            .addOnSuccessListener { intent ->
                context.startActivityForResult(
                    intent, 9004
                )
            }
    }
}
/**
 * Shows the user's earned money, falling back to 0 while the user or moneyEarned is null, so a
 * missing user reads "$ 0". Only non-premium users can tap it to reach the paywall, and only they
 * see the premium badge.
 */
@Composable
private fun MoneyButton(
    isPremium: Boolean,
    user: User?,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier.padding(top = 32.dp),
        contentAlignment = Alignment.TopStart
    ) {
        ImageTextButton(
            backgroundImage = R.drawable.btn_level_top,
            text = "$ ${user?.moneyEarned ?: 0}",
            textSize = 26.sp,
            textColor = MoneyTextColor,
            fontWeight = FontWeight.Bold,
            enabled = !isPremium,
            onClick = { onClick() },
        )
        if (!isPremium) Image(
            painter = painterResource(R.drawable.ic_premium),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 70.dp)
        )
    }
}

/**
 * Logs its own event, then runs onNewGame, whose guard still blocks a second start.
 */
private fun onAppIconClicked(context: Context, onNewGame: () -> Unit) {
    FirebaseAnalytics.getInstance(context).logEvent("home_app_icon", null)
    onNewGame()
}

private fun onNewGameButtonClicked(context: Context, onNewGame: () -> Unit) {
    FirebaseAnalytics.getInstance(context).logEvent("home_new_game", null)
    onNewGame()
}

/**
 * Logs the click and gives feedback at once, then hands navigation to MainDispatcher.post instead
 * of navigating inside the click.
 */
private fun onCategoriesClicked(context: Context, playItemClicked: () -> Unit, navigateToCategories: () -> Unit) {
    FirebaseAnalytics.getInstance(context).logEvent("home_categories", null)
    playItemClicked()
    MainDispatcher.post {
        navigateToCategories()
    }
}

/**
 * Follows the same pattern as categories: the statistics dialog is opened through
 * MainDispatcher.post after the feedback.
 */
private fun onStatisticsClicked(context: Context, playItemClicked: () -> Unit, openStatisticsDialog: () -> Unit) {
    FirebaseAnalytics.getInstance(context).logEvent("home_statistics", null)
    playItemClicked()
    MainDispatcher.post {
        openStatisticsDialog()
    }
}

/**
 * Unlike categories and statistics, the leaderboard opens inline with no post.
 */
private fun onLeaderboardClicked(context: Context, playItemClicked: () -> Unit) {
    FirebaseAnalytics.getInstance(context).logEvent("home_leaderboard", null)
    playItemClicked()
    showLeaderboard(context)
}

/**
 * Gives no haptic or sound feedback; it only logs the click and goes to the paywall.
 */
private fun onNoAdsClicked(context: Context, goToPaywall: () -> Unit) {
    FirebaseAnalytics.getInstance(context).logEvent("home_no_ads", null)
    goToPaywall()
}

/**
 * Each bottom item is logged under the event name it carries and then gets the same feedback.
 * Settings, Rate and Exit open their dialogs through the shared slot, while Share hands a fixed
 * package identifier to the view model.
 */
private fun onBottomItemSelected(
    context: Context,
    playItemClicked: () -> Unit,
    viewModel: GameViewModel,
    dialogState: MutableState<HomeDialog?>,
    selectedHomeBottomItem: HomeBottomItem
) {
    FirebaseAnalytics.getInstance(context).logEvent(
        selectedHomeBottomItem.event,
        null
    )
    playItemClicked()
    when (selectedHomeBottomItem) {
        HomeBottomItem.Settings -> dialogState.setDialogState(HomeDialog.Settings)
        HomeBottomItem.Share -> viewModel.share(
            context,
            "com.renvevel.millionairetrivia"
        )

        HomeBottomItem.Rate -> dialogState.setDialogState(HomeDialog.Rate)
        HomeBottomItem.Exit -> dialogState.setDialogState(HomeDialog.ExitGame)
    }
}

/**
 * Combined press feedback, a long-press haptic plus the menu-select sound effect. It is used by
 * the new game, categories, statistics, leaderboard and bottom bar actions.
 */
private fun playMenuSelectFeedback(
    hapticFeedback: HapticFeedback,
    soundPlayer: SoundPlayer
) {
    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    soundPlayer.playSound(Music.MENU_ITEM_SELECT.file)
}
