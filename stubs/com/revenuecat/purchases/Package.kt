// Stand-in for RevenueCat (its client needs the RevenueCat backend): a package of an offering.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreProduct

class Package(
    val identifier: String,
    val packageType: PackageType,
    val product: StoreProduct,
)
