// Stand-in for the app's AdMost ad layer (the AdMost SDK is not served here): initialisation completes at once.
package app.admost

import android.app.Activity

class AdMostInitializer(activity: Activity) {

    fun initialize(appId: String, shouldPreloadInters: Boolean, onInitialized: () -> Unit) {
        onInitialized()
    }
}
