/*
 * Renders a subscription paywall with Jetpack Compose: products come from PaywallManager, are cut
 * down to one per billing period by filterAndSortProducts, and are shown as selectable PlanCards
 * above a purchase button. State lives in remembered holders inside PaywallScreen and is passed as
 * MutableState into the top-level helpers, so onProductSelected and filterAndSortProducts write
 * the same selection and trial flag that the UI reads. Both the trial switch and card taps change
 * trialEnabled, and a flag separates user toggles, which re-filter, from programmatic changes,
 * which do not. Purchase, restore, close and back all end in navigateAfterPaywall, whose target
 * depends on the entry route.
 */
package app.torvafen

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import app.analytics.AnalyticsEvent
import app.analytics.PreferenceStore
import app.analytics.RemoteConfigManager
import app.analytics.logEvent
import app.exit.ExitHandler
import app.paywall.AppRoutes
import app.paywall.PaywallManager
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.models.SelnodexPeriodUnit
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.renvevel.millionairetrivia.MainActivity
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.Screen
import java.util.Locale

/**
 * Hosts the whole paywall. placementId is used only when products still have to be loaded, and
 * paywallEntryPoint sets the analytics names and decides where every exit navigates.
 */
@Composable
fun PaywallScreen(
    navController: NavController,
    placementId: String,
    paywallEntryPoint: AppRoutes
) {
    val context = LocalContext.current
    // Raw product list as PaywallManager last delivered it; updateProductList clears and refills
    // it on each call.
    val products = remember { mutableStateListOf<SelnodexPaywallProduct>() }

    // The one-per-period, yearly-first list that is actually shown. Only filterAndSortProducts
    // writes it, and while it is empty the screen shows a spinner instead of cards.
    val filteredProducts = remember { mutableStateOf<List<SelnodexPaywallProduct>>(emptyList()) }
    // Currently highlighted plan. Whenever filterAndSortProducts produces a non-empty list it
    // leaves this non-null, which matters because cards are only emitted while it is set.
    val selectedProduct = remember { mutableStateOf<SelnodexPaywallProduct?>(null) }
    // Controls whether the trial SwitchRow is shown at all. It is true only when PaywallManager
    // reports an eligible intro offer among the products.
    val isSwitchChecked = remember { mutableStateOf(false) }

    // Whether trial plans are preferred when choosing one product per period and when choosing the
    // default selection.
    val trialEnabled = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(true) }
    // Marks a trialEnabled change as coming from the switch, so the LaunchedEffect below
    // re-filters. Card taps and the initial load change trialEnabled with this left false.
    val switchChangedByUser = remember { mutableStateOf(false) }

    val preferenceStore = PreferenceStore(context)
    // Read on every recomposition and attached to the viewed and close analytics events.
    val launchCount = preferenceStore.AccessCounter().getCount()

    // System back goes through the same close logic as the close icon, so it logs the close event
    // and follows the entry-point navigation instead of a plain pop.
    BackHandler()
    {
        onCloseClicked(context, paywallEntryPoint, launchCount, navController)
    }

    // Shared by both load paths. isSwitchChecked must be set before trialEnabled reads it, so a
    // remote trial_enabled_at_start of true still leaves the trial off when no eligible intro
    // offer exists. This function calls filterAndSortProducts directly, so the trialEnabled change
    // it makes does not need to go through the effect below.
    fun updateProductList()
    {
        isSwitchChecked.value = PaywallManager.hasEligibleIntroOffer(PaywallManager.getProducts())

        products.clear()
        products.addAll(PaywallManager.getProducts())

        trialEnabled.value = RemoteConfigManager.getBoolean("trial_enabled_at_start") && isSwitchChecked.value

        filterAndSortProducts(products, filteredProducts, selectedProduct, trialEnabled.value)

        isLoading.value = false
    }

    // Keyed on Unit, so the viewed event and the load run once each time this screen enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit)
    {
        // Log paywall opened analytics event
        logEvent(context, AnalyticsEvent.Paywall.PaywallViewed(paywallEntryPoint.getName(), launchCount))

        // If the subscription data is already present, apply filtering and UI setup right away.
        if (PaywallManager.getProducts().isNotEmpty())
        {
            updateProductList()
        }
        // If the paywall data hasn't been loaded yet, fetch it and apply filtering upon completion.
        else
        {
            // The completion lambda takes no data; updateProductList reads the loaded products
            // back from PaywallManager.
            PaywallManager.loadPaywall(context, placementId) { updateProductList() }
        }
    }

    // Restarts whenever trialEnabled changes. Only a switch toggle, which sets switchChangedByUser
    // first, causes a re-filter. The flag is then reset, so a later programmatic change, such as
    // tapping a card, keeps the current list and selection.
    LaunchedEffect(trialEnabled.value)
    {
        if (switchChangedByUser.value)
        {
            filterAndSortProducts(products, filteredProducts, selectedProduct, trialEnabled.value)

            switchChangedByUser.value = false
        }
    }

    // Layers stack in order: the full-screen background, then the close icon and the Restore text
    // in the top corners, then the main column drawn over them.
    Box(contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(R.drawable.pw_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        Image(
            painter = painterResource(R.drawable.pw_close),
            contentDescription = null,
            modifier = Modifier
                .padding(16.dp)
                .clip(RoundedCornerShape(50))
                .clickable {
                    onCloseClicked(context, paywallEntryPoint, launchCount, navController)
                }
        )

        Text(
            text = stringResource(R.string.restore),
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.TopEnd)
                .clickable {
                    // The cast requires the hosting context to be MainActivity; any other context
                    // throws ClassCastException here and at the purchase call. Navigation happens
                    // only inside the completion callback.
                    PaywallManager.restorePurchases(context as MainActivity, paywallEntryPoint)
                    {
                        navigateAfterPaywall(paywallEntryPoint, navController)
                    }
                },
            color = Color.White,
            fontWeight = FontWeight.Medium
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The weighted spacer pushes all the following content to the bottom of the screen.
            Spacer(modifier = Modifier.weight(1f))

            Text(
                text = stringResource(R.string.get_full_access),
                color = Color.White,
                fontSize = 34.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Text(
                text = stringResource(R.string.ads_free_experience_for),
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )

            PerksRow()

            // The switch row appears only when an eligible intro offer exists. Without it, the
            // user can change trialEnabled only by tapping a card.
            if (isSwitchChecked.value)
                // switchChangedByUser is set before trialEnabled because the effect keyed on
                // trialEnabled reads the flag to decide whether to re-filter.
                SwitchRow(
                    trialEnabled.value,
                    { isEnable ->
                        switchChangedByUser.value = true
                        trialEnabled.value = isEnable
                    })

            val selnodexProducts = filteredProducts.value

            // The list is empty either while loading or when filtering removed every product, and
            // both cases show the spinner.
            if (selnodexProducts.isEmpty())
            {
                CircularProgressIndicator()
            }
            else
            {
                LazyColumn()
                {
                    // A card renders only while selectedProduct is set. filterAndSortProducts
                    // guarantees this for any non-empty list, so no card is skipped. Selection is
                    // compared by vendorProductId, not by object identity.
                    items(filteredProducts.value)
                    { product ->
                        selectedProduct.value?.let { selected ->
                            PlanCard(
                                product = product,
                                isSelected = selected.vendorProductId == product.vendorProductId
                            ) {
                                // A tap goes through onProductSelected, which may also flip
                                // trialEnabled to match the tapped plan.
                                onProductSelected(context, trialEnabled, switchChangedByUser, selectedProduct, product)
                            }
                        }
                    }
                }
            }

            // The disclaimer uses the cancel-anytime wording when the selected plan has a free
            // trial. It falls back to the plain auto-renew text when nothing is selected.
            Text(
                text = stringResource(
                    if (selectedProduct.value != null &&
                        PaywallManager.hasFreeTrialOffer(selectedProduct.value!!)
                    ) R.string.auto_renewable_cancel_anytime
                    else R.string.auto_renewable
                ),
                color = Color.White,
                fontSize = 12.sp,
            )

            // A tap with no selected product does nothing. Otherwise the purchase leads to
            // navigation only through the completion callback.
            PurchaseButton(selectedProduct.value)
            {
                selectedProduct.value?.let { product ->
                    PaywallManager.purchase(
                        context as MainActivity,
                        "purhase",
                        product,
                        paywallEntryPoint
                    )
                    {
                        navigateAfterPaywall(paywallEntryPoint, navController)
                    }
                }
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(painterResource(R.drawable.pw_verified), null)

                // Uses the same trial check as the disclaimer above, so both lines agree for the
                // current selection.
                Text(
                    text = stringResource(
                        if (selectedProduct.value != null &&
                            PaywallManager.hasFreeTrialOffer(selectedProduct.value!!)
                        ) R.string.no_payment_now
                        else R.string.cancel_anytime
                    ).uppercase(),
                    color = Color.White
                )
            }
        }
    }
}

/**
 * Handles a card tap. It logs the choice, then aligns trialEnabled with whether the tapped plan
 * has a free trial; for example, tapping a trial plan while the trial is off turns it on.
 * switchChangedByUser is forced false so the trialEnabled effect does not re-filter, which keeps
 * the list intact and the tapped product selected. If the flag stayed true, the re-filter would
 * replace the selection with the default.
 */
fun onProductSelected(
    context: Context,
    trialEnabled: MutableState<Boolean>,
    switchChangedByUser: MutableState<Boolean>,
    selectedProduct: MutableState<SelnodexPaywallProduct?>,
    product: SelnodexPaywallProduct
)
{
    logEvent(context, AnalyticsEvent.Paywall.ProductSelected(product.vendorProductId))
    val hasTrial = PaywallManager.hasFreeTrialOffer(product)
    if (hasTrial && !trialEnabled.value)
    {
        trialEnabled.value = true
        switchChangedByUser.value = false
    }
    else if (!hasTrial && trialEnabled.value)
    {
        trialEnabled.value = false
        switchChangedByUser.value = false
    }
    selectedProduct.value = product
}

/**
 * Chooses the exit route. For the two first-run entry points, the back stack is popped up to and
 * including Tutorial, so back from Home or FirstGamePreparing cannot return to the tutorial or the
 * paywall. Any other entry point just pops this screen, and the options go unused.
 */
fun navigateAfterPaywall(paywallEntryPoint: AppRoutes, navController: NavController)
{
    val options = NavOptions.Builder()
        .setPopUpTo(route = Screen.Tutorial.route, inclusive = true)
        .build()

    when (paywallEntryPoint)
    {
        is AppRoutes.AfterSplash ->
        {
            navController.navigate(Screen.Home.route, options)
        }
        is AppRoutes.AfterOnboarding ->
        {
            navController.navigate(Screen.FirstGamePreparing.route, options)
        }
        else ->
        {
            navController.popBackStack()
        }
    }
}

/**
 * Stateless toggle row: the caller owns the value and receives each change through onCheckChanged,
 * and the label follows the current value.
 */
@Composable
fun SwitchRow(isEnabled: Boolean, onCheckChanged: (Boolean) -> Unit)
{
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, Color.White.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    )
    {
        Text(
            text = stringResource(
                if (isEnabled) R.string.free_trial_enabled
                else R.string.enable_free_trial
            ),
            color = Color.White
        )

        Switch(checked = isEnabled, onCheckedChange = onCheckChanged)
    }
}

/**
 * Shows four perk icons with labels. items(4) indexes both lists by position, so each list needs
 * at least four entries, and the icon and text at the same index belong together.
 */
@Composable
fun PerksRow()
{
    val iconList = listOf(
        R.drawable.pw_perk1,
        R.drawable.pw_perk2,
        R.drawable.pw_perk3,
        R.drawable.pw_perk4
    )

    val textList = listOf(
        R.string.perk_1,
        R.string.perk_2,
        R.string.perk_3,
        R.string.perk_4
    )

    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly
    )
    {
        items(4)
        {
            // Labels are upper-cased and their newlines are turned into spaces, so a multi-line
            // string resource shows as one run of text.
            val label = stringResource(textList[it]).uppercase().replace("\n", " ")
            PerkItem(iconList[it], label)
        }
    }
}

/**
 * Draws a Lottie animation as the button and overlays the call-to-action text. The whole animation
 * width is clickable. The text is left out while no product is selected, but taps still reach
 * onClick.
 */
@Composable
fun PurchaseButton(product: SelnodexPaywallProduct?, onClick: () -> Unit)
{
    val context = LocalContext.current
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.paywall_cta_button)
    )

    Box(contentAlignment = Alignment.Center)
    {
        // Int.MAX_VALUE iterations make the animation repeat continuously while it is shown.
        LottieAnimation(
            composition = composition,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() },
            iterations = Int.MAX_VALUE,
            contentScale = ContentScale.FillWidth
        )

        if (product != null)
        {
            Text(
                text = product.getTrialOfferText(context).uppercase(),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * One selectable plan row. Yearly plans get an extra per-year price line and a badge. The right
 * side always shows the weekly-normalised price with a per-week label.
 */
@Composable
fun PlanCard(
    product: SelnodexPaywallProduct,
    isSelected: Boolean,
    onSelected: () -> Unit
)
{
    val context = LocalContext.current
    val isYearly = PaywallManager.hasPeriodUnit(product, SelnodexPeriodUnit.YEAR)

    Box(contentAlignment = Alignment.TopStart)
    {
        // Modifier order matters here. clip comes before background, so the selection tint has
        // rounded corners. clickable comes before the inner padding, so the padded area also
        // reacts to taps. The top padding leaves room for the badge drawn over the card edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
                .clip(RoundedCornerShape(12.dp))
                .then(
                    if (isSelected) Modifier.background(Color.White.copy(alpha = 0.4f)) else Modifier
                )
                .border(1.dp, Color.White, RoundedCornerShape(12.dp))
                .clickable { onSelected() }
                .padding(
                    horizontal = 24.dp,
                    vertical = 10.dp
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = product.getPlanTitle(context).uppercase(),
                    color = Color.White,
                    lineHeight = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )

                if (isYearly)
                {
                    Text(
                        text = product.getYearlyPriceText(context),
                        color = Color.White,
                        fontSize = 13.sp
                    )
                }
            }

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = product.getThenPriceText(context),
                    color = Color.White,
                    lineHeight = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Text(
                    text = stringResource(R.string.per_week),
                    color = Color.White,
                    fontSize = 13.sp
                )
            }
        }
        // The badge is a sibling in the Box, aligned top-end. The card's 10.dp top padding and the
        // -2.dp offset place it over the card's top border.
        if (isYearly)
        {
            Text(
                text = stringResource(R.string.best_offer).uppercase(),
                modifier = Modifier
                    .height(20.dp)
                    .padding(end = 24.dp)
                    .background(Color(android.graphics.Color.parseColor("#0FAE1C")), RoundedCornerShape(50))
                    .padding(horizontal = 8.dp)
                    .offset(y = (-2).dp)
                    .align(Alignment.TopEnd),
                fontSize = 12.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center
            )
        }
    }
}

// Filters and sorts subscription products based on given criteria, then updates the product list and selects a default product
fun filterAndSortProducts(
    products: List<SelnodexPaywallProduct>,
    productList: MutableState<List<SelnodexPaywallProduct>>,
    selectedProduct: MutableState<SelnodexPaywallProduct?>,
    isTrialEnabled: Boolean
)
{
    // Filter products that have a valid subscription period
    val subscriptionProducts = products
        .filter { it.subscriptionDetails?.subscriptionPeriod != null }
        .groupBy { it.subscriptionDetails!!.subscriptionPeriod }

    // Filter to include only one product per period, prioritizing trial products if enabled
    val filteredProducts = subscriptionProducts.flatMap { (_, periodProducts) ->
        if (periodProducts.size == 1)
        {
            // A period with a single product keeps that product regardless of the trial flag or
            // whether the product has a trial.
            periodProducts
        }
        else
        {
            // When a period has several products, only the first trial product and the first
            // non-trial product are candidates. Example: a monthly trial plan and a monthly plain
            // plan with the flag on keep only the trial plan. If a period has only trial plans and
            // the flag is off, that period drops out of the list.
            val trialProduct = periodProducts.firstOrNull { PaywallManager.hasFreeTrialOffer(it) }
            val normalProduct = periodProducts.firstOrNull { !PaywallManager.hasFreeTrialOffer(it) }
            when
            {
                isTrialEnabled && trialProduct != null -> listOf(trialProduct)
                !isTrialEnabled && normalProduct != null -> listOf(normalProduct)
                else -> emptyList()
            }
        }
    }

    // Sorting by a Boolean in descending order puts yearly products first. The sort is stable, so
    // the rest keep the groupBy order, which follows first appearance in products.
    val sortedProducts = filteredProducts.sortedByDescending {
        PaywallManager.hasPeriodUnit(it, SelnodexPeriodUnit.YEAR)
    }

    // Update state with sorted products for display
    productList.value = sortedProducts

    // Determine which product to select by default based on trial flag
    val trialProduct = sortedProducts.find { PaywallManager.hasFreeTrialOffer(it) }
    val yearProduct = sortedProducts.find { PaywallManager.hasPeriodUnit(it, SelnodexPeriodUnit.YEAR) }

    // Default selection example: with the flag on and a trial product present, the first trial
    // product is picked. With the flag off, the first yearly product is picked. If neither
    // matches, the first listed product is picked, and only an empty list yields null.
    val defaultProduct = when
    {
        isTrialEnabled && trialProduct != null -> trialProduct
        !isTrialEnabled && yearProduct != null -> yearProduct
        sortedProducts.isNotEmpty() -> sortedProducts.first()
        else -> null
    }

    selectedProduct.value = defaultProduct
}

/**
 * Builds the purchase button label from the first pricing phase of the first offer. Exactly zero
 * micros gives the free-try text with 0.0 and that phase's currency. A missing offer or phase, or
 * any non-zero price, gives the continue text.
 */
fun SelnodexPaywallProduct.getTrialOfferText(context: Context): String
{
    val offer = productDetails.subscriptionOfferDetails?.firstOrNull()
    val firstPhase = offer?.pricingPhases?.pricingPhaseList?.firstOrNull()

    val isTrial = (firstPhase?.priceAmountMicros == 0L)
    // orEmpty keeps the format argument non-null when there is no phase.
    val currency = firstPhase?.priceCurrencyCode.orEmpty()

    return if (isTrial)
    {
        context.getString(R.string.paywall_try_for_zero, 0.0, currency)
    }
    else
    {
        context.getString(R.string._continue)
    }
}

/**
 * Picks the plan title in priority order, so a weekly or yearly plan with a free trial is titled
 * by its trial. The trial day count is numberOfUnits of the first introductory phase, falling back
 * to 0 when any part is missing. Plans that are neither weekly nor yearly use their localized
 * title upper-cased.
 */
fun SelnodexPaywallProduct.getPlanTitle(context: Context): String
{
    return when
    {
        PaywallManager.hasFreeTrialOffer(this) ->
        {
            val days = subscriptionDetails
                ?.introductoryOfferPhases
                ?.firstOrNull()
                ?.subscriptionPeriod
                ?.numberOfUnits ?: 0

            context.getString(R.string.v_days_free_trial, days)
        }
        PaywallManager.hasPeriodUnit(this, SelnodexPeriodUnit.WEEK) -> context.getString(R.string.weekly)
        PaywallManager.hasPeriodUnit(this, SelnodexPeriodUnit.YEAR) -> context.getString(R.string.yearly)
        else -> localizedTitle.uppercase()
    }
}

/**
 * Returns the price normalised to a weekly amount for the card's right column. Example: a yearly
 * phase of 26_000_000 micros is 26.0, and dividing by 52.143 gives about 0.4986, formatted as USD
 * 0.50 in a locale that uses a dot. It returns an empty string when there is no offer or no paid
 * phase.
 */
fun SelnodexPaywallProduct.getThenPriceText(context: Context): String
{
    // Get the first available subscription offer details from the product
    val offer = productDetails.subscriptionOfferDetails?.firstOrNull() ?: return ""

    // Retrieve the list of pricing phases defined in the subscription offer (e.g. trial, regular)
    val phases = offer.pricingPhases.pricingPhaseList

    // Check if there is any free pricing phase (priceAmountMicros == 0)
    val hasFreeTrial = phases.any { it.priceAmountMicros == 0L }

    // Find the first pricing phase that has a non-zero price (i.e., paid plan)
    val pricedPhase = phases.firstOrNull { it.priceAmountMicros > 0 } ?: return ""

    // Convert price from micros to base currency units (1 unit = 1_000_000 micros)
    val price = pricedPhase.priceAmountMicros / 1_000_000.0

    // Retrieve the currency code (e.g., "USD", "EUR")
    val currency = pricedPhase.priceCurrencyCode

    // Convert the billing period to weekly basis:
    // P1M = monthly → divide by 4.345 (average number of weeks in a month)
    // P1Y = yearly → divide by 52.143 (number of weeks in a year)
    val weeklyPrice = when (pricedPhase.billingPeriod)
    {
        "P1M" -> price / 4.345
        "P1Y" -> price / 52.143
        else -> price // Any other period is shown unchanged
    }

    // Format the final price as a readable string with two decimal places
    val formattedPrice = String.format(Locale.getDefault(), "%s %.2f", currency, weeklyPrice)

    // If the plan has an introductory free trial, show "then" before the price
    return if (hasFreeTrial)
    {
        // The free-trial check looks at every phase, not just the first, so any zero-priced phase
        // adds the then wording.
        context.getString(R.string.then_price, formattedPrice)
    }
    else
    {
        // Otherwise, just show the price
        formattedPrice
    }
}

/**
 * Shows the full price of the first paid phase inside the per-year string, with no division; for
 * example, 26_000_000 micros becomes USD 26.00. PlanCard calls it only for yearly plans. It
 * returns an empty string when there is no offer or no paid phase.
 */
fun SelnodexPaywallProduct.getYearlyPriceText(context: Context): String
{
    // Get the first available subscription offer details
    val offer = productDetails.subscriptionOfferDetails?.firstOrNull() ?: return ""

    // Extract pricing phases from the subscription offer
    val phases = offer.pricingPhases.pricingPhaseList

    // Select the first pricing phase with a non-zero price
    val paidPhase = phases.firstOrNull { it.priceAmountMicros > 0 } ?: return ""

    // Convert the price from micros to currency units (1 unit = 1,000,000 micros)
    val priceInUnits = paidPhase.priceAmountMicros / 1_000_000.0

    // Retrieve the ISO 4217 currency code (e.g., "USD", "EUR")
    val currencyCode = paidPhase.priceCurrencyCode

    // Format the price using locale-aware formatting with 2 decimal places
    val formattedPrice = String.format(Locale.getDefault(), "%s %.2f", currencyCode, priceInUnits)

    // Return the formatted yearly price string
    return context.getString(R.string.price_per_year, formattedPrice)
}

/**
 * Shared by the close icon and the system back handler, so both log the close event with the
 * entry-point name and launch count before leaving.
 */
fun onCloseClicked(
    context: Context,
    paywallEntryPoint: AppRoutes,
    launchCount: Int,
    navController: NavController
)
{
    // Log the close button clicked event to analytics
    logEvent(context, AnalyticsEvent.Paywall.CloseButtonClicked(paywallEntryPoint.getName(), launchCount))

    // Check if the paywall was shown after onboarding
    if (paywallEntryPoint == AppRoutes.AfterOnboarding)
    {
        // Navigate once the exit handler has finished
        ExitHandler.handle()
        {
            // Navigation waits until ExitHandler invokes this callback; if it never does, the
            // paywall stays open.
            navigateAfterPaywall(paywallEntryPoint, navController)
        }
    }
    else
    {
        // Every other entry point navigates immediately.
        navigateAfterPaywall(paywallEntryPoint, navController)
    }
}
