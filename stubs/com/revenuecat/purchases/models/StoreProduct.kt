// Stand-in for RevenueCat (its client needs the RevenueCat backend): a store product and its price.
package com.revenuecat.purchases.models

class StoreProduct(val price: Price)

/** [formatted] is the price as the store shows it to the buyer, e.g. "$0.99". */
class Price(val formatted: String)
