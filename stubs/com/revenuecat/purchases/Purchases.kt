// Stand-in for RevenueCat (its client needs the RevenueCat backend): the gems store's catalogue; nothing can be bought.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.StoreProduct

class Purchases private constructor() {

    /** The local catalogue answers at once and never fails, so onError is never called. */
    fun getOfferingsWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (Offerings) -> Unit) {
        onSuccess(offerings)
    }

    companion object {
        /**
         * Usable at once, unlike RevenueCat, whose sharedInstance throws until Purchases.configure
         * has run.
         */
        @JvmStatic
        val sharedInstance = Purchases()

        /** The gem packs, "<amount>_gems", and a lifetime package that the store does not draw. */
        private val offerings = Offerings(
            Offering(
                listOf(
                    "100_gems" to "$0.99",
                    "220_gems" to "$1.99",
                    "350_gems" to "$2.99",
                    "500_gems" to "$3.99",
                    "750_gems" to "$5.99",
                    "1250_gems" to "$8.99",
                ).map { (id, price) -> Package(id, PackageType.CUSTOM, StoreProduct(Price(price))) } +
                    Package("\$rc_lifetime", PackageType.LIFETIME, StoreProduct(Price("$19.99")))
            )
        )
    }
}

class Offerings(val current: Offering?)

class Offering(val availablePackages: List<Package>)

class PurchasesError(val message: String)
