/*
 * Shows the paywall: a close button, a restore link, a perks row, the plans as selectable cards
 * and a purchase button. On first composition it asks PaywallManager to load the "custom" paywall,
 * and once loading finishes it filters and sorts the products into the products and
 * selectedProduct states, which drive the plan list and the button. Purchase and restore go
 * through PaywallManager with an entry point chosen from onStart. Their success is reported only
 * while the stored premium flag is set, whereas closing is reported at once.
 */
package screen

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.analytics.PreferenceStore
import app.paywall.AppRoutes
import app.paywall.PaywallManager
import app.torvafen.PerksRow
import app.torvafen.PlanCard
import app.torvafen.PurchaseButton
import app.torvafen.filterAndSortProducts
import com.renvevel.millionairetrivia.R
import com.selnodex.models.SelnodexPaywallProduct
import paywall.PaywallEvent

/**
 * The paywall of SelnodexPaywallActivity: the plans of PaywallManager's paywall, purchase, restore
 * and close, each outcome reported through onEvent.
 */
@Composable
fun PaywallScreen(admostTag: String, onStart: Boolean, onEvent: (PaywallEvent) -> Unit) {
    // LocalContext must be the Activity itself, because purchase and restore calls take it; any
    // other context makes this cast throw.
    val activity = LocalContext.current as Activity
    // When onStart is true, the paywall counts as shown right after the splash; otherwise
    // admostTag names the entry point.
    val entryPoint = if (onStart) AppRoutes.AfterSplash else AppRoutes.Custom(admostTag)
    // The empty starting list keeps the spinner on screen until products are filtered in.
    val products = remember { mutableStateOf<List<SelnodexPaywallProduct>>(emptyList()) }
    val selectedProduct = remember { mutableStateOf<SelnodexPaywallProduct?>(null) }

    // PaywallManager calls back on failure too, so success is read from the stored access state.
    val reportIfActive = { event: PaywallEvent ->
        if (PreferenceStore(activity).UserPremiumChecker().check()) onEvent(event)
    }

    // Keyed on Unit, so the paywall loads once each time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        PaywallManager.loadPaywall(activity, "custom") {
            val loaded = PaywallManager.getProducts()
            // filterAndSortProducts writes into both states itself, and intro-offer eligibility is
            // computed from the same loaded list.
            filterAndSortProducts(loaded, products, selectedProduct, PaywallManager.hasEligibleIntroOffer(loaded))
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Closing is reported immediately, without checking any stored state.
        Image(
            painter = painterResource(R.drawable.pw_close),
            contentDescription = null,
            modifier = Modifier.padding(16.dp).clickable { onEvent(PaywallEvent.PAYWALL_CLOSED) }
        )

        Text(
            text = stringResource(R.string.restore),
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.TopEnd)
                .clickable {
                    // If this callback runs while the premium flag is still false, nothing is
                    // reported.
                    PaywallManager.restorePurchases(activity, entryPoint) {
                        reportIfActive(PaywallEvent.RESTORE_SUCCESSFUL)
                    }
                },
            color = Color.White
        )

        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The weighted spacer pushes the perks, plans and button to the bottom of the screen.
            Spacer(modifier = Modifier.weight(1f))
            PerksRow()

            // The list is empty before loading finishes or when filtering leaves no product, and
            // in both cases a spinner replaces the plans.
            if (products.value.isEmpty()) {
                CircularProgressIndicator()
            } else {
                LazyColumn {
                    // Cards are matched to the selection by vendorProductId, so a card is marked
                    // selected even when the selected object is a different instance with the same
                    // id.
                    items(products.value) { product ->
                        PlanCard(product, product.vendorProductId == selectedProduct.value?.vendorProductId) {
                            selectedProduct.value = product
                        }
                    }
                }
            }

            // The button receives the current selection, which may be null, and a tap does nothing
            // while no product is selected.
            PurchaseButton(selectedProduct.value) {
                selectedProduct.value?.let { product ->
                    PaywallManager.purchase(activity, admostTag, product, entryPoint) {
                        // The purchase call takes both the tag and the entry point, and its
                        // success is reported through the same premium check as restore.
                        reportIfActive(PaywallEvent.PURCHASE_SUCCESSFUL)
                    }
                }
            }
        }
    }
}
