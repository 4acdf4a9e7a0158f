/*
 * Each analytics event is a sealed-class member that fixes its Firebase event name and builds its
 * parameter Bundle when it is constructed; logEvent sends both to Firebase Analytics. Screen
 * events have no parameters. The paywall's purchase, restore, view and close events share the
 * entry_point and access_count pair built by entryBundle, while the error and product-selection
 * events each carry one string parameter.
 */
package app.analytics

import android.os.Bundle

/**
 * An analytics event: its Firebase name (snake_case, at most 40 characters) and its parameters.
 */
sealed class AnalyticsEvent(val name: String, val params: Bundle? = null) {

    sealed class Screen(name: String) : AnalyticsEvent(name) {
        sealed class SplashEvent(name: String) : Screen(name) {
            object PageSeen : SplashEvent("splash_page_seen")
        }
    }

    /**
     * Paywall events; the entry point is the AppRoutes name and the count the stored access count.
     */
    sealed class Paywall(name: String, params: Bundle? = null) : AnalyticsEvent(name, params) {
        object ProductsFetchStarted : Paywall("paywall_products_fetch_started")
        object ProductsFetchSucceed : Paywall("paywall_products_fetch_succeed")
        /**
         * Every construction builds a fresh Bundle, so parameters from one event instance never
         * appear in another.
         */
        class ErrorOccurred(errorCode: String) : Paywall("paywall_error_occurred", Bundle().apply { putString("error_code", errorCode) })
        class PurchaseStarted(entryPoint: String, accessCount: Int) : Paywall("paywall_purchase_started", entryBundle(entryPoint, accessCount))
        class PurchaseSucceeded(entryPoint: String, accessCount: Int) : Paywall("paywall_purchase_succeeded", entryBundle(entryPoint, accessCount))
        class RestoreStarted(entryPoint: String, accessCount: Int) : Paywall("paywall_restore_started", entryBundle(entryPoint, accessCount))
        class RestoreSucceeded(entryPoint: String, accessCount: Int) : Paywall("paywall_restore_succeeded", entryBundle(entryPoint, accessCount))
        class PaywallViewed(entryPoint: String, accessCount: Int) : Paywall("paywall_viewed", entryBundle(entryPoint, accessCount))
        class ProductSelected(productId: String) : Paywall("paywall_product_selected", Bundle().apply { putString("product_id", productId) })
        class CloseButtonClicked(entryPoint: String, accessCount: Int) : Paywall("paywall_close_clicked", entryBundle(entryPoint, accessCount))
    }
}

/**
 * For example, entryBundle("home", 3) yields entry_point "home" as a string and access_count 3 as
 * an int.
 */
private fun entryBundle(entryPoint: String, accessCount: Int) = Bundle().apply {
    putString("entry_point", entryPoint)
    putInt("access_count", accessCount)
}
