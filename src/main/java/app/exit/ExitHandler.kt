package app.exit

import app.tutorial.TutorialEventHandler

/**
 * Shows the onboarding interstitial, if one was loaded, before onDone; the ad is shown at most
 * once.
 */
object ExitHandler {
    fun handle(onDone: () -> Unit) {
        val ad = TutorialEventHandler.loadedAd
        // Cleared before showing, so a second handle call runs onDone directly.
        TutorialEventHandler.loadedAd = null
        if (ad != null) ad.show(onDone) else onDone()
    }
}
