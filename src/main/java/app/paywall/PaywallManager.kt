package app.paywall

import admost.sdk.base.AdMost
import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import android.widget.Toast
import app.analytics.AnalyticsEvent.Paywall.ErrorOccurred
import app.analytics.AnalyticsEvent.Paywall.ProductsFetchStarted
import app.analytics.AnalyticsEvent.Paywall.ProductsFetchSucceed
import app.analytics.AnalyticsEvent.Paywall.PurchaseStarted
import app.analytics.AnalyticsEvent.Paywall.PurchaseSucceeded
import app.analytics.AnalyticsEvent.Paywall.RestoreStarted
import app.analytics.AnalyticsEvent.Paywall.RestoreSucceeded
import app.analytics.PreferenceStore
import app.analytics.logEvent
import com.selnodex.Selnodex
import com.selnodex.errors.SelnodexError
import com.selnodex.models.SelnodexConfig
import com.selnodex.models.SelnodexEligibility
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexPeriodUnit
import com.selnodex.models.SelnodexProfile
import com.selnodex.models.SelnodexPurchaseResult
import com.selnodex.ui.SelnodexUI
import com.selnodex.utils.SelnodexLogLevel
import com.selnodex.utils.SelnodexResult
import com.android.billingclient.api.Purchase
import java.util.Locale

/**
 * Central manager for Selnodex SDK operations including product loading,
 * profile management and purchase handling.
 * Handles subscription state, access levels, and analytics tracking.
 */
object PaywallManager {

    private const val TAG = "SelnodexManager"

    private var paywall: SelnodexPaywall? = null
    /**
     * Replaced wholesale on each successful product load; a failed load leaves the previous list
     * in place.
     */
    private var products: List<SelnodexPaywallProduct> = mutableListOf()
    private var accessLevelId: String? = null
    private var localizedViewConfig: SelnodexUI.LocalizedViewConfiguration? = null

    // ====================================================
    // PAYWALL & CONFIG ACCESSORS
    // ====================================================

    fun getPaywall(): SelnodexPaywall? = paywall
    fun getProducts(): List<SelnodexPaywallProduct> = products
    /**
     * Read fresh on every call, so each analytics event carries the count stored at the moment it
     * is logged.
     */
    fun getAccessCount(context: Context) = PreferenceStore(context).AccessCounter().getCount()

    fun getLocalizedViewConfig(): SelnodexUI.LocalizedViewConfiguration? = localizedViewConfig

    // ====================================================
    // INITIALIZATION & PROFILE HANDLING
    // ====================================================

    /**
     * Activates Selnodex SDK with the public SDK key and fetches the profile.
     * Automatically updates local access state.
     */
    fun activate(applicationContext: Application, publicSdkKey: String, levelId: String?) {
        // Must be non-null before any profile arrives, because applyProfile dereferences it with
        // !! and throws otherwise.
        accessLevelId = levelId

        Selnodex.setLogLevel(SelnodexLogLevel.INFO)
        // Observer mode is off, so purchases go through Selnodex.makePurchase. No customer user id
        // is passed here; applyProfile assigns one through identify when the profile has none.
        Selnodex.activate(
            applicationContext,
            SelnodexConfig.Builder(publicSdkKey)
                .withObserverMode(false)
                .withCustomerUserId(null)
                .withIpAddressCollectionDisabled(false)
                .withAdIdCollectionDisabled(false)
                .build()
        )

        // The profile fetch is asynchronous, so the stored access state keeps its previous value
        // until this callback runs. An error leaves it unchanged.
        Selnodex.getProfile { result ->
            handleProfileResult(applicationContext, result)
        }
    }

    /**
     * Applies the fetched profile or reports the error.
     */
    private fun handleProfileResult(result: Context, it: SelnodexResult<SelnodexProfile>) {
        when (it) {
            is SelnodexResult.Success -> applyProfile(result, it.value)
            is SelnodexResult.Error -> handleError(it, result)
        }
    }

    /**
     * The identification result is ignored.
     */
    private fun onIdentifyError(selnodexError: SelnodexError?) { }

    /**
     * Identifies the user if no customer id is set and stores whether the access level is active.
     */
    private fun applyProfile(context: Context, profile: SelnodexProfile, function: (() -> Unit)? = null) {
        val publicId = profile.customerUserId

        // Blank ids count as missing. Identify runs asynchronously and its outcome is discarded,
        // so the access state below comes from the profile passed in, not from the identified one.
        if (publicId == null || publicId.isBlank()) {
            val newCustomerId = IdGenerator.getCustomerId()
            Selnodex.identify(newCustomerId) { onIdentifyError(it) }
        }

        // A missing entry for the level counts as inactive.
        val isActive = profile.accessLevels[accessLevelId!!]?.isActive == true
        PreferenceStore(context)
            .AccessStateWriter()
            .setActive(isActive)

        // Runs after the access state is written, so callers read the updated value.
        function?.invoke()
    }

    // ====================================================
    // PAYWALL & PRODUCT LOADING
    // ====================================================

    /**
     * Loads paywall and associated products by placement ID.
     * Logs success and error events.
     */
    fun loadPaywall(context: Context, placementId: String, function: (() -> Unit)? = null) {
        logEvent(context, ProductsFetchStarted)
        // Requests the paywall for the device language code, e.g. "en".
        Selnodex.getPaywall(placementId, Locale.getDefault().language) {
            onPaywallLoaded(context, function, it)
        }
    }

    /**
     * Fetches the products of the loaded paywall.
     */
    private fun onPaywallLoaded(context: Context, function: (() -> Unit)?, result: SelnodexResult<SelnodexPaywall>) {
        // Products are fetched only after the paywall itself loads; either failure goes through
        // handleError.
        when (result) {
            is SelnodexResult.Success -> Selnodex.getPaywallProducts(result.value) {
                onProductsLoaded(context, function, it)
            }
            is SelnodexResult.Error -> handleError(result, context, function)
        }
    }

    /**
     * Stores loaded products and triggers post-load callback.
     */
    private fun onProductsLoaded(context: Context, function: (() -> Unit)?, result: SelnodexResult<List<SelnodexPaywallProduct>>) {
        when (result) {
            is SelnodexResult.Success -> {
                products = result.value
                logEvent(context, ProductsFetchSucceed)
                function?.invoke()
            }
            is SelnodexResult.Error -> handleError(result, context, function)
        }
    }

    // ====================================================
    // PURCHASE & RESTORE HANDLING
    // ====================================================

    /**
     * Initiates a purchase flow for the given product and entry point.
     * Tracks start, success, and error events.
     */
    fun purchase(
        activity: Activity,
        admostTag: String,
        product: SelnodexPaywallProduct,
        entryPoint: AppRoutes,
        onCompleted: () -> Unit
    ) {
        logEvent(activity, PurchaseStarted(entryPoint.getName(), getAccessCount(activity)))

        Selnodex.makePurchase(activity, product) {
            onPurchaseResult(activity, entryPoint, onCompleted, product, admostTag, it)
        }
    }

    /**
     * Handles purchase result callback, updates profile state,
     * and tracks analytics and monetization if successful.
     */
    private fun onPurchaseResult(
        activity: Activity,
        entryPoint: AppRoutes,
        onCompleted: () -> Unit,
        product: SelnodexPaywallProduct,
        admostTag: String,
        it: SelnodexResult<SelnodexPurchaseResult>
    ) {
        // onCompleted runs on success through applyProfile and on error through handleError, but
        // never for Pending or UserCanceled.
        when (it) {
            is SelnodexResult.Success -> when (val purchaseResult = it.value) {
                is SelnodexPurchaseResult.Success -> {
                    logEvent(activity, PurchaseSucceeded(entryPoint.getName(), getAccessCount(activity)))
                    // onCompleted fires inside applyProfile, before the AdMost tracking below.
                    applyProfile(activity, purchaseResult.profile, onCompleted)
                    // Nothing is tracked when the result carries no Google Play purchase.
                    purchaseResult.purchase?.let { googlePurchase ->
                        trackPurchase(activity, googlePurchase, product, admostTag)
                    }
                }
                is SelnodexPurchaseResult.Pending -> {
                }
                is SelnodexPurchaseResult.UserCanceled -> {
                }
            }
            is SelnodexResult.Error -> handleError(it, activity, onCompleted)
        }
    }

    /**
     * Restores purchases for the user.
     * Tracks restore start, success, and failure events.
     */
    fun restorePurchases(activity: Activity, entryPoint: AppRoutes, onCompleted: () -> Unit) {
        logEvent(activity, RestoreStarted(entryPoint.getName(), getAccessCount(activity)))
        Selnodex.restorePurchases { result: SelnodexResult<SelnodexProfile> ->
            onRestoreResult(activity, entryPoint, onCompleted, result)
        }
    }

    /**
     * Handles restore result and updates profile state.
     */
    private fun onRestoreResult(
        activity: Activity,
        entryPoint: AppRoutes,
        onCompleted: () -> Unit,
        it: SelnodexResult<SelnodexProfile>
    ) {
        // A restore error only shows a toast: no ErrorOccurred event is logged and onCompleted is
        // not called.
        when (it) {
            is SelnodexResult.Success -> {
                logEvent(activity, RestoreSucceeded(entryPoint.getName(), getAccessCount(activity)))
                applyProfile(activity, it.value, onCompleted)
            }
            is SelnodexResult.Error -> Toast.makeText(activity, it.error.localizedMessage, Toast.LENGTH_SHORT).show()
        }
    }

    // ====================================================
    // UTILITY & MONETIZATION HELPERS
    // ====================================================

    /**
     * Tracks completed purchase using AdMost SDK.
     */
    private fun trackPurchase(activity: Activity, purchase: Purchase, paywallProduct: SelnodexPaywallProduct, admostTag: String) {
        // Price is sent in micros, so 4.99 becomes 4990000.0. The tag gets the access count
        // appended, e.g. "paywall_3".
        AdMost.getInstance().trackIAP(
            purchase.originalJson,
            purchase.signature,
            (paywallProduct.price.amount * (1_000_000).toBigDecimal()).toDouble(),
            paywallProduct.price.currencyCode,
            arrayOf("${admostTag}_${getAccessCount(activity)}"),
            false
        )
    }

    /**
     * Handles Selnodex-specific error results and logs analytics event.
     */
    private fun handleError(errorResponse: SelnodexResult.Error<*>, context: Context, function: (() -> Unit)? = null) {
        // The event carries only the error code name; the message goes to Logcat.
        logEvent(context, ErrorOccurred(errorResponse.error.selnodexErrorCode.name))
        Log.e(TAG, "handleError: ${errorResponse.error.selnodexErrorCode}", Throwable(errorResponse.error.localizedMessage))
        // Callbacks also run on failure, so their being called does not imply success.
        function?.invoke()
    }

    /**
     * Returns true if any product has eligible introductory offer.
     */
    fun hasEligibleIntroOffer(productList: List<SelnodexPaywallProduct>): Boolean =
        productList.any { product ->
            product.subscriptionDetails?.introductoryOfferEligibility == SelnodexEligibility.ELIGIBLE
        }

    /**
     * Returns true if product has free trial with zero-price phase.
     */
    fun hasFreeTrialOffer(product: SelnodexPaywallProduct): Boolean =
        product.productDetails.subscriptionOfferDetails?.any { offer ->
            offer.pricingPhases.pricingPhaseList.any { phase -> phase.priceAmountMicros == 0L }
        } == true

    /**
     * Returns true if product uses the specified billing period unit.
     */
    fun hasPeriodUnit(product: SelnodexPaywallProduct, unit: SelnodexPeriodUnit): Boolean =
        product.subscriptionDetails?.subscriptionPeriod?.unit == unit

}
