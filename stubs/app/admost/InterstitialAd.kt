// Stand-in for the app's AdMost ad layer (the AdMost SDK is not served here): an interstitial that is ready at once and closes at once.
package app.admost

import android.app.Activity

class InterstitialAd(activity: Activity) {

    private var onReady: ((InterstitialAd) -> Unit)? = null

    fun load(zoneId: String, preload: Boolean = false): InterstitialAd = this

    fun onReady(cb: (InterstitialAd) -> Unit): InterstitialAd = apply { onReady = cb }

    /** The stand-in's ad is always ready, so it never times out. */
    fun onTimeout(cb: () -> Unit): InterstitialAd = this

    /** The stand-in's ad is always ready, so it never fails. */
    fun onFailed(cb: () -> Unit): InterstitialAd = this

    fun request(placement: AdPlacement) {
        onReady?.invoke(this)
    }

    /** Nothing is drawn: the ad closes at once. */
    fun show(onClosed: () -> Unit) {
        onClosed()
    }
}
