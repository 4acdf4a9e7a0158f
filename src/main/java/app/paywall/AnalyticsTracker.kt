/*
 * Reports one completed purchase to two SDKs: AdMost's IAP tracker gets the Google Play receipt,
 * its signature, the scaled price and a single tag, then Facebook's app events logger gets the
 * plain price. trackPurchase is the only public entry and runs these two steps in that order.
 */
package app.paywall

import admost.sdk.base.AdMost
import android.content.Context
import com.selnodex.models.SelnodexPaywallProduct
import com.android.billingclient.api.Purchase
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency

class AnalyticsTracker(private val context: Context) {

    /**
     * Built on first use from the constructor's Context, then reused for every later purchase.
     */
    private val logger: AppEventsLogger by lazy {
        AppEventsLogger.newLogger(context)
    }

    fun trackPurchase(
        purchase: Purchase,
        paywallProduct: SelnodexPaywallProduct,
        admostTag: String,
    ) {
        trackAdMostIap(
            purchase = purchase,
            product = paywallProduct,
            admostTag = admostTag
        )

        logPurchaseValue(paywallProduct.price.amount)
    }

    private fun trackAdMostIap(
        purchase: Purchase,
        product: SelnodexPaywallProduct,
        admostTag: String,
    ) {
        // AdMost receives the price in millionths, so 4.99 is sent as 4990000.0, with the
        // product's own currency code.
        AdMost.getInstance().trackIAP(
            purchase.originalJson,
            purchase.signature,
            (product.price.amount * (1_000_000).toBigDecimal()).toDouble(),
            product.price.currencyCode,
            arrayOf(admostTag),
            false
        )
    }

    private fun logPurchaseValue(value: BigDecimal) {
        // The amount is logged as given, but the currency is always USD, whatever the product's
        // code.
        logger.logPurchase(
            value,
            Currency.getInstance("USD")
        )
    }
}
