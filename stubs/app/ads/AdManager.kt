// Stand-in for the app's ad helper (the ad SDK is not served here): ads close at once and a rewarded ad always rewards.
package app.ads

import android.app.Activity
import android.content.Context

object AdManager {

    fun initialize(activity: Activity, appId: String) {
        // Nothing to set up.
    }

    /** Nothing is drawn: the interstitial closes at once. */
    fun showAd(activity: Activity) {
    }

    /** The rewarded ad is watched to the end at once, so the reward is granted. */
    fun showRewardedAd(context: Context, onResult: (Boolean) -> Unit) {
        onResult(true)
    }
}
