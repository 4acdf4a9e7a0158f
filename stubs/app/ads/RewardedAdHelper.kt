// Stand-in for the app's rewarded-ad loader (the ad SDK is not served here): the ad is loaded at once.
package app.ads

import android.content.Context

object RewardedAdHelper {

    fun load(context: Context, onLoaded: () -> Unit) {
        onLoaded()
    }
}
