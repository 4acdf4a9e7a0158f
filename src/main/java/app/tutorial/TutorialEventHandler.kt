package app.tutorial

import app.admost.InterstitialAd

/**
 * Keeps the interstitial loaded during onboarding until the paywall after onboarding is closed.
 */
object TutorialEventHandler {
    /**
     * The ready ad, or null when loading failed or timed out.
     */
    var loadedAd: InterstitialAd? = null

    /**
     * Anything but an InterstitialAd, null included, clears the stored ad.
     */
    fun handle(ad: Any?) {
        loadedAd = ad as? InterstitialAd
    }
}
