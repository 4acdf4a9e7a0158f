/*
 * Shows a full-screen ad while the splash content renders, then calls onAppOpenCompleted so the
 * app can move on. Premium users skip ads entirely. For everyone else, consent and ad SDK setup
 * run side by side and are both awaited before loading. After that, the code either skips the ad
 * on first start or loads an interstitial. Every way the ad can end (shown, timed out or failed)
 * goes through openApp, which also clears the first-start flag.
 */
package app.ads

import app.admost.AdMostInitializer
import app.admost.InterstitialAd
import app.admost.AdPlacement
import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import app.analytics.AnalyticsEvent
import app.analytics.GoogleConsentManager
import app.analytics.PreferenceStore
import app.analytics.logEvent
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

@Composable
fun ShowSplashAd(
    admostAppId: String,
    appOpenZoneId: String,
    s1ZoneId: String? = null,
    skipAdAtFirstStart: Boolean = false,
    shouldPreloadInters: Boolean = false,
    onAppOpenCompleted: (Any?) -> Unit,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current

    BackHandler(enabled = false) {}

    // The constant key runs this block once when the composable enters composition and not again
    // on recomposition.
    LaunchedEffect(true) {
        logEvent(context, AnalyticsEvent.Screen.SplashEvent.PageSeen)
        val isPremium = PreferenceStore(context).UserPremiumChecker().check()
        val pref = context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE)
        // The flag defaults to true when it is absent, so a fresh install counts as a first start
        // until openApp writes false.
        val isFirstStart = pref.getBoolean("first_start", true)

        // Each exit path calls this helper, so first_start is always cleared before the callback
        // runs. Here, this is the LaunchedEffect coroutine scope.
        fun openApp() {
            pref.edit().putBoolean("first_start", false).apply()
            onAppOpenCompleted.invoke(this)
        }

        if (isPremium) {
            openApp()
            return@LaunchedEffect
        }

        // Consent and AdMost initialization run in parallel; the ad waits for both.
        val googleConsentDef = async { awaitConsent(context) }
        val admostInitDef = async { initAdMost(context, admostAppId, shouldPreloadInters) }

        // Both tasks are already running, so the order of the two awaits does not change the total
        // wait.
        googleConsentDef.await()
        admostInitDef.await()

        if (skipAdAtFirstStart && isFirstStart) {
            openApp()
            return@LaunchedEffect
        }

        // Zone choice example: with s1ZoneId "A" on a first start, "A" is loaded; on later starts
        // or with a null s1ZoneId, appOpenZoneId is used. The cast requires an Activity context.
        InterstitialAd(context as Activity)
            .load(if (s1ZoneId != null && isFirstStart) s1ZoneId else appOpenZoneId, shouldPreloadInters)
            .onReady { ad ->
                println("Renvevel Admost: s1 inters showed")
                ad.show(::openApp)
            }
            .onTimeout {
                println("Renvevel Admost: s1 inters timeout")
                openApp()
            }
            .onFailed {
                println("Renvevel Admost: s1 inters failed")
                openApp()
            }
            .request(AdPlacement.AppOpen)
    }
    content()
}

/**
 * This turns the consent callback into a suspend call. The isActive check skips resuming a
 * continuation that was cancelled or has already resumed, since resuming twice would throw.
 */
private suspend fun awaitConsent(activityContext: Context) = suspendCancellableCoroutine { cont ->
    GoogleConsentManager.requestConsent(activityContext as Activity, useTempGDPRCheck = false) {
        if (cont.isActive) cont.resume(Unit)
    }
}

/**
 * This suspends until AdMost reports that setup is done, using the same isActive guard against a
 * late or repeated callback.
 */
private suspend fun initAdMost(activityContext: Context, appId: String, shouldPreloadInters: Boolean) = suspendCancellableCoroutine { cont ->
    AdMostInitializer(activityContext as Activity).initialize(appId, shouldPreloadInters) {
        if (cont.isActive) cont.resume(Unit)
    }
}
