// Stand-in for the Selnodex SDK (not served here): paywalls and products from a local catalogue; purchases answer unpaid.
package com.selnodex

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.selnodex.errors.SelnodexError
import com.selnodex.errors.SelnodexErrorCode
import com.selnodex.models.SelnodexConfig
import com.selnodex.models.SelnodexEligibility
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexPeriodUnit
import com.selnodex.models.SelnodexProductDiscountPhase
import com.selnodex.models.SelnodexProductSubscriptionPeriod
import com.selnodex.models.SelnodexProfile
import com.selnodex.models.SelnodexPurchaseResult
import com.selnodex.utils.SelnodexLogLevel
import com.selnodex.utils.SelnodexResult
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

/**
 * Callbacks run at once, on the calling thread. Every placement gets the one paywall of the
 * catalogue: a weekly plan with a 3-day free trial and a yearly plan without one, in USD.
 * The profile's "premium" access level stays inactive: makePurchase fails with
 * BILLING_SERVICE_UNAVAILABLE and restorePurchases finds nothing, unless a test sets
 * [testPurchasesPaid].
 */
object Selnodex {

    /** The access level a purchase of the catalogue grants. */
    private const val ACCESS_LEVEL = "premium"

    /**
     * Only tests set this. While true, makePurchase and restorePurchases answer paid: the
     * profile's access level turns active. Set back to false, the store answers unpaid again.
     */
    @Volatile
    var testPurchasesPaid = false

    private var customerUserId: String? = null
    /** Set by a purchase or restore answered paid. */
    private var paid = false

    fun setLogLevel(level: SelnodexLogLevel) {
        // Nothing is logged by the stand-in.
    }

    fun activate(context: Context, config: SelnodexConfig) {
        customerUserId = config.customerUserId
    }

    fun getProfile(callback: (SelnodexResult<SelnodexProfile>) -> Unit) {
        callback(SelnodexResult.Success(profile()))
    }

    fun identify(customerUserId: String, callback: (SelnodexError?) -> Unit) {
        this.customerUserId = customerUserId
        callback(null)
    }

    fun getPaywall(placementId: String, locale: String, callback: (SelnodexResult<SelnodexPaywall>) -> Unit) {
        callback(SelnodexResult.Success(SelnodexPaywall(placementId, catalogue.map { it.vendorProductId })))
    }

    fun getPaywallProducts(paywall: SelnodexPaywall, callback: (SelnodexResult<List<SelnodexPaywallProduct>>) -> Unit) {
        callback(SelnodexResult.Success(catalogue.filter { it.vendorProductId in paywall.vendorProductIds }))
    }

    fun makePurchase(activity: Activity, product: SelnodexPaywallProduct, callback: (SelnodexResult<SelnodexPurchaseResult>) -> Unit) {
        if (!testPurchasesPaid) {
            callback(SelnodexResult.Error(SelnodexError(SelnodexErrorCode.BILLING_SERVICE_UNAVAILABLE, "No billing service here: nothing was bought")))
            return
        }
        paid = true
        // Google Play, not the app, issues real purchases. This one is built locally and carries a
        // fixed signature that Google Play never issued.
        val purchase = Purchase(
            JSONObject()
                .put("orderId", "GPA.local-${product.vendorProductId}")
                .put("packageName", activity.packageName)
                .put("productId", product.vendorProductId)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", "local-token-${product.vendorProductId}")
                .put("autoRenewing", true)
                .put("acknowledged", false)
                .toString(),
            "local-signature"
        )
        callback(SelnodexResult.Success(SelnodexPurchaseResult.Success(profile(), purchase)))
    }

    fun restorePurchases(callback: (SelnodexResult<SelnodexProfile>) -> Unit) {
        if (testPurchasesPaid) paid = true
        callback(SelnodexResult.Success(profile()))
    }

    private fun profile() = SelnodexProfile(
        customerUserId,
        mapOf(ACCESS_LEVEL to SelnodexProfile.AccessLevel(isActive = testPurchasesPaid && paid))
    )

    private val catalogue: List<SelnodexPaywallProduct> by lazy {
        listOf(
            product(
                "weekly", "Weekly", "4.99", SelnodexPeriodUnit.WEEK, "P1W",
                trialDays = 3
            ),
            product(
                "yearly", "Yearly", "29.99", SelnodexPeriodUnit.YEAR, "P1Y",
                trialDays = 0
            ),
        )
    }

    /** A subscription of one period unit; a trial adds a free first phase and makes it ELIGIBLE. */
    private fun product(
        id: String,
        title: String,
        price: String,
        unit: SelnodexPeriodUnit,
        billingPeriod: String,
        trialDays: Int
    ): SelnodexPaywallProduct {
        val amount = BigDecimal(price)
        val pricedPhase = pricingPhase(amount.movePointRight(6).toLong(), "$$price", billingPeriod, recurrenceMode = 1)
        val offers = JSONArray()
        if (trialDays > 0) {
            // The trial offer comes first, as Google Play lists it, then the base plan.
            offers.put(offer(id, "free-trial", JSONArray().put(pricingPhase(0, "Free", "P${trialDays}D", recurrenceMode = 2)).put(pricedPhase)))
        }
        offers.put(offer(id, null, JSONArray().put(pricedPhase)))

        val json = JSONObject()
            .put("productId", id)
            .put("type", "subs")
            .put("title", "$title (Millionaire Trivia)")
            .put("name", title)
            .put("description", "$title access")
            .put("skuDetailsToken", "local-$id")
            .put("subscriptionOfferDetails", offers)

        return SelnodexPaywallProduct(
            vendorProductId = id,
            localizedTitle = title,
            price = SelnodexPaywallProduct.Price(amount, "USD"),
            subscriptionDetails = SelnodexPaywallProduct.SubscriptionDetails(
                subscriptionPeriod = SelnodexProductSubscriptionPeriod(unit, 1),
                introductoryOfferEligibility = if (trialDays > 0) SelnodexEligibility.ELIGIBLE else SelnodexEligibility.NOT_APPLICABLE,
                introductoryOfferPhases =
                    if (trialDays > 0) listOf(SelnodexProductDiscountPhase(SelnodexProductSubscriptionPeriod(SelnodexPeriodUnit.DAY, trialDays)))
                    else emptyList()
            ),
            productDetails = productDetails(json.toString())
        )
    }

    private fun offer(basePlanId: String, offerId: String?, phases: JSONArray) = JSONObject()
        .put("basePlanId", basePlanId)
        .put("offerId", offerId)
        .put("offerIdToken", "local-$basePlanId-${offerId ?: "base"}")
        .put("pricingPhases", phases)
        .put("offerTags", JSONArray())

    private fun pricingPhase(micros: Long, formatted: String, billingPeriod: String, recurrenceMode: Int) = JSONObject()
        .put("priceAmountMicros", micros)
        .put("priceCurrencyCode", "USD")
        .put("formattedPrice", formatted)
        .put("billingPeriod", billingPeriod)
        .put("recurrenceMode", recurrenceMode)
        .put("billingCycleCount", if (recurrenceMode == 1) 0 else 1)

    /** ProductDetails is built only by the billing library, from Google Play's JSON. */
    private fun productDetails(json: String): ProductDetails =
        ProductDetails::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }
            .newInstance(json)
}
