// Stand-in for the Selnodex SDK (not served here): a paywall product with its Google Play details.
package com.selnodex.models

import com.android.billingclient.api.ProductDetails
import java.math.BigDecimal

class SelnodexPaywallProduct(
    val vendorProductId: String,
    val localizedTitle: String,
    val price: Price,
    val subscriptionDetails: SubscriptionDetails?,
    val productDetails: ProductDetails,
) {
    class Price(val amount: BigDecimal, val currencyCode: String)

    class SubscriptionDetails(
        val subscriptionPeriod: SelnodexProductSubscriptionPeriod,
        val introductoryOfferEligibility: SelnodexEligibility,
        val introductoryOfferPhases: List<SelnodexProductDiscountPhase>,
    )
}

/** A value: products are grouped by their period. */
data class SelnodexProductSubscriptionPeriod(val unit: SelnodexPeriodUnit, val numberOfUnits: Int)

class SelnodexProductDiscountPhase(val subscriptionPeriod: SelnodexProductSubscriptionPeriod)

enum class SelnodexPeriodUnit { DAY, WEEK, YEAR }

enum class SelnodexEligibility { ELIGIBLE, NOT_APPLICABLE }
