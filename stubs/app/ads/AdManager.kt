// Stand-in for the app's ad helper (the ad SDK is not served here): ads close at once and a rewarded ad rewards, unless a test closes it early.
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
        onResult(!testClosedEarly)
    }

    /** Test-only: the rewarded ad is closed before its end, so no reward is granted. */
    var testClosedEarly = false
}
