// Stand-in for the app's consent request (Google's consent SDK is not served here): it completes at once.
package app.analytics

import android.app.Activity

object GoogleConsentManager {

    fun requestConsent(activity: Activity, useTempGDPRCheck: Boolean, onDone: () -> Unit) {
        onDone()
    }
}
