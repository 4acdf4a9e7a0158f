/*
 * Loads a tutorial interstitial once and gives the loaded ad to the caller, or null on failure or
 * timeout. It logs a Firebase event the first time each pager page appears and defines scrolling
 * back to the previous page.
 */
package app.ads

import app.admost.InterstitialAd
import app.admost.AdPlacement
import android.app.Activity
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.activity.compose.BackHandler
import androidx.compose.ui.platform.LocalContext
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.launch

/**
 * Top-level, so it outlives recomposition and revisits of the screen, and it is cleared only when
 * the process restarts.
 */
val trackedPages = HashSet<Int>()

@Composable
fun TutorialScreen(
    intersId: String,
    onAdResult: (Any?) -> Unit,
    pagerState: PagerState,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    val coroutine = rememberCoroutineScope()

    LaunchedEffect(true) {
        InterstitialAd(context as Activity)
            .load(intersId)
            .onReady {
                println("Renvevel Admost: s2 inters ready: $it")
                // The ad is handed over rather than shown, so the caller decides when to show it.
                onAdResult.invoke(it)
            }
            .onFailed {
                println("Renvevel Admost: s2 inters failed")
                onAdResult.invoke(null)
            }
            .onTimeout {
                println("Renvevel Admost: s2 inters timeout")
                onAdResult.invoke(null)
            }
            .request(AdPlacement.Tutorial)
    }

    // Restarts whenever the visible page changes.
    LaunchedEffect(pagerState.currentPage) {
        val isValueAdded = trackedPages.add(pagerState.currentPage)
        if (!isValueAdded) return@LaunchedEffect // tracking fires only once per page during the app's process lifetime.

        // Page indexes start at zero, so page 0 logs "tutorial_page_1".
        FirebaseAnalytics.getInstance(context).logEvent("tutorial_page_${pagerState.currentPage + 1}", null)
    }

    // On page 0 nothing happens; on page 2 it animates to page 1.
    val scrollBackOnBack: () -> Unit = {
        if (pagerState.currentPage> 0)
            coroutine.launch {
                pagerState.animateScrollToPage(pagerState.currentPage - 1)
            }
    }

    BackHandler(
        enabled = false,
        onBack = scrollBackOnBack
    )

    content()
}
