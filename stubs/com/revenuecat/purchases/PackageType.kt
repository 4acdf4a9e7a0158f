// Stand-in for RevenueCat (its client needs the RevenueCat backend): the kind of a package.
package com.revenuecat.purchases

/**
 * Only two of RevenueCat's package types are defined here.
 */
enum class PackageType { CUSTOM, LIFETIME }
