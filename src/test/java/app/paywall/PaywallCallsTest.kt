/*
 * Checks three parts of the paywall package without UI: the generated customer id, the round trip
 * of AppRoutes through their identifiers, and purchase tracking sent to AdMost and the Facebook
 * app events logger. The purchase test fetches a product through Selnodex callbacks and builds a
 * billing Purchase from JSON before handing both to AnalyticsTracker.
 */
package app.paywall

import admost.sdk.base.AdMost
import app.paywall.AppRoutes.*
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.billingclient.api.Purchase
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.selnodex.Selnodex
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.utils.SelnodexResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class PaywallCallsTest {
    @Test
    fun customerIdIsAUuidWithChecksumAndCached() {
        val id = IdGenerator.getCustomerId()
        // The expected form is a lowercase 36-character UUID followed by two decimal digits.
        assertTrue(id, id.matches(Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}[0-9]{2}")))
        // Hex digits weigh 1 at even and 2 at odd places of the dashed form, summed modulo 100.
        val sum = id.take(36).withIndex().sumOf { (i, c) -> (c.digitToIntOrNull(16) ?: 0) * (i % 2 + 1) }
        assertEquals("%02d".format(sum % 100), id.takeLast(2))
        // A second call returns the same id.
        assertEquals(id, IdGenerator.getCustomerId())
    }

    @Test
    fun routesRoundTripThroughTheirIdentifier() {
        for (r in listOf(AfterSplash, AfterOnboarding, Toolbar, Settings, HomeMenu, Unknown, Custom("locked_category"), Custom(""))) {
            assertEquals(r, AppRoutes.fromIdentifier(r.getDisplayName()))
        }
        // A lowercase "settings" is not taken as an identifier and maps to Unknown.
        assertEquals(Unknown, AppRoutes.fromIdentifier("settings"))
    }

    @Test
    fun purchaseIsTrackedOnAdMostAndFacebook() {
        // What the manifest's init provider does on a device (Robolectric starts no providers).
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        FacebookSdk.sdkInitialize(ApplicationProvider.getApplicationContext())
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY)
        lateinit var product: SelnodexPaywallProduct
        // Both callbacks must have run before getPaywall returns, since product is read right
        // after; otherwise the lateinit read throws.
        Selnodex.getPaywall("p", "en") { p ->
            Selnodex.getPaywallProducts((p as SelnodexResult.Success).value) { product = (it as SelnodexResult.Success).value.first() }
        }
        val purchase = Purchase("""{"productId":"weekly","purchaseToken":"t"}""", "sig")
        AnalyticsTracker(ApplicationProvider.getApplicationContext()).trackPurchase(purchase, product, "paywall")
        val iap = AdMost.trackedIAPs.last()
        // The AdMost price 4,990,000 is the Facebook event's 4.99 multiplied by one million.
        assertEquals(listOf(purchase.originalJson, "sig", 4_990_000.0, "USD", listOf("paywall")), iap.run { listOf(originalJson, signature, price, currency, tags) })
        assertTrue(ShadowLog.getLogsForTag("FacebookSDK.AppEvents").any { "fb_mobile_purchase" in it.msg && "\"_valueToSum\":4.99" in it.msg })
    }
}
