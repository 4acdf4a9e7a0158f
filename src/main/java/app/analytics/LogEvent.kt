/*
 * Sends an event's name and parameters to Firebase Analytics.
 */
package app.analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

fun logEvent(context: Context, event: AnalyticsEvent) {
    FirebaseAnalytics.getInstance(context).logEvent(event.name, event.params)
}
