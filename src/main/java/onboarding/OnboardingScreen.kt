/*
 * Shows a three-page onboarding carousel that the user advances only by tapping, then records that
 * the tutorial was seen and leaves for the paywall, the first-game screen or home. Taps go through
 * goToNextSlideOrFinish, which scrolls one measured page width or, on the last page, calls
 * navigateHome. navigateHome either navigates to the paywall at once or sets doNavigate, which the
 * LaunchedEffect turns into a delayed navigation. Every exit pops the tutorial route inclusively.
 */
package onboarding

import app.ads.TutorialScreen
import app.analytics.PreferenceStore
import app.analytics.RemoteConfigManager
import app.paywall.AppRoutes
import app.storage.ConfigManager
import app.tutorial.TutorialEventHandler
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.util.lerp
import androidx.navigation.NavController
import androidx.navigation.navOptions
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.Screen
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The list size sets the pager's page count, and index slides.size - 1 (here 2) is the page whose
 * tap finishes onboarding.
 */
val slides = listOf(
    OnboardingSlide(R.string.slide1_title, R.string.slide1_desc, R.drawable.bg_onb1, R.raw.onb1_last),
    OnboardingSlide(R.string.slide2_title, R.string.slide2_desc, R.drawable.bg_onb2, R.raw.onb2_last),
    OnboardingSlide(R.string.slide3_title, R.string.slide3_desc, R.drawable.bg_onb3, R.raw.onb3_last2),
)
@Composable
fun OnboardingScreen(navController: NavController, modifier: Modifier = Modifier) {
    val pagerState = rememberPagerState(pageCount = { slides.size })
    val context = LocalContext.current
    // Remembered, so the premium check runs once while this screen stays in composition.
    val isPremium = remember { PreferenceStore(context).UserPremiumChecker().check() }
    // Not remembered, so the config is reloaded on every recomposition; it picks the destination
    // used by the delayed navigation.
    val firstGame = ConfigManager(context).loadConfig().firstGame
    var doNavigate by remember { mutableStateOf(false) }
    // Keyed on doNavigate, so the effect restarts when the flag changes, but it only navigates
    // once the flag is true, after a 100 ms delay.
    LaunchedEffect(doNavigate) {
        if (doNavigate) {
            delay(100)
            navController.navigate(
                if (firstGame)
                    Screen.FirstGamePreparing.route
                else
                    Screen.Home.route,
                navOptions {
                    // Removing the tutorial entry itself means Back from the next screen does not
                    // return to onboarding.
                    popUpTo(Screen.Tutorial.route) {
                        inclusive = true
                    }
                }
            )
        }
    }
    // Saves tutorialShowed before branching, so both the paywall path and the direct path record
    // that onboarding was seen.
    val navigateHome: () -> Unit = {
        val configManager = ConfigManager(context)
        configManager.saveConfig(configManager.loadConfig().apply { tutorialShowed = true })
        val showPaywall = RemoteConfigManager.getBoolean("show_paywall_before_home")
        // Non-premium users see the paywall before reaching the home screen when enabled remotely
        if (!isPremium && showPaywall) {
            navController.navigate("paywall/${AppRoutes.AfterOnboarding.getDisplayName()}", navOptions {
                popUpTo(Screen.Tutorial.route) {
                    inclusive = true
                }
            })
        } else {
            doNavigate = true
        }
    }
    // Holds the Box width in pixels. It stays 0 until the first layout pass, so a scroll requested
    // before then moves by 0.
    val scrollWidth = remember {
        mutableIntStateOf(0)
    }

    val scope = rememberCoroutineScope()
    // Example: with a 1080 px width on page 0, this animates a 1080f scroll over 800 ms to page 1.
    // On page 2 it calls navigateHome instead.
    val goToNextSlideOrFinish: () -> Unit = {
        if (pagerState.currentPage == slides.size - 1) {
            navigateHome()
        } else {
            scope.launch {
                pagerState.animateScrollBy(scrollWidth.intValue.toFloat(), animationSpec = tween(durationMillis = 800))
            }
        }
    }

    TutorialScreen(
        "YOUR_ONBOARDING_ID",
        { ad -> TutorialEventHandler.handle(ad) },
        pagerState
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    scrollWidth.intValue = coordinates.size.width
                }
        ) {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.Top,
                    userScrollEnabled = false,
                ) { page ->
                    // Pages fade out as they scroll away from the current one
                    val pageModifier = modifier.graphicsLayer {
                        // Example: viewing page 0 at offset fraction 0.3 gives 0.3, so alpha is
                        // lerp(0.5, 1, 0.7) = 0.85. For page 1 it gives -0.7, which is clamped to
                        // 0, so alpha stays 1.
                        val pageOffset = (pagerState.currentPage - page) + pagerState.currentPageOffsetFraction
                        alpha = lerp(
                            start = 0.5f,
                            stop = 1f,
                            fraction = 1f - pageOffset.coerceIn(0f, 1f)
                        )
                    }

                    // A tap anywhere on the page and the next button run the same handler.
                    SlideContent(
                        modifier = pageModifier.clickable(onClick = goToNextSlideOrFinish),
                        slide = slides[page],
                        page = page,
                        isVisible = page == pagerState.currentPage,
                        isUnlocked = true,
                        state = pagerState,
                        nextButtonClicked = goToNextSlideOrFinish,
                    )
                }
            }
        }
    }

}
