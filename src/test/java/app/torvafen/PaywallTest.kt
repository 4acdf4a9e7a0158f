package app.torvafen

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.analytics.PreferenceStore
import app.paywall.PaywallManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.renvevel.millionairetrivia.AppTest
import com.selnodex.models.SelnodexPaywallProduct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// A phone's screen, so the purchase button below the plans gets its height.
@Config(qualifiers = "w360dp-h800dp")
@RunWith(AndroidJUnit4::class)
class PaywallTest : AppTest() {
    private fun shows(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).assertExists() }

    /**
     * The entryPoint argument of the current back-stack entry, which names where the paywall was
     * opened.
     */
    private fun entryPoint() = navController(activity)!!.currentBackStackEntry!!.arguments!!.getString("entryPoint")

    @Test
    fun plansChoiceThenUnpaidPurchaseAndRestoreGoOn() {
        config { copy(tutorialShowed = true) }
        launch()
        // The trial starts on: the weekly trial plan is chosen, the yearly plan is listed first.
        shows("YEARLY", "USD 29.99 per year", "USD 0.58", "BEST OFFER", "3-DAY FREE TRIAL", "then USD 4.99")
        shows("Free trial enabled", "NO PAYMENT NOW", "TRY FOR USD 0.00")
        tap("YEARLY")
        shows("Enable free trial", "CANCEL ANYTIME", "CONTINUE")
        // Turning the trial switch back on returns to the weekly trial plan.
        rule.onNode(isToggleable()).performClick()
        advance()
        shows("Free trial enabled", "TRY FOR USD 0.00")
        // The stand-in answers unpaid: the error is logged, the access flag stays off, the app goes on.
        tap("TRY FOR USD 0.00")
        assertEquals("home", route)
        assertFalse(PreferenceStore(context).UserPremiumChecker().check())
        // Reads the error code of the latest paywall_error_occurred event.
        assertEquals("BILLING_SERVICE_UNAVAILABLE", FirebaseAnalytics.loggedEvents.last { it.first == "paywall_error_occurred" }.second!!.getString("error_code"))
        // From Home's no-ads button the paywall returns where it was opened.
        tap("NO ADS")
        assertEquals("HomeMenu", entryPoint())
        tap("Restore")
        assertEquals("home", route)
        assertFalse(PreferenceStore(context).UserPremiumChecker().check())
    }

    @Test
    fun onePlanPerPeriodChosenByTheTrialFlag() {
        PaywallManager.loadPaywall(context, "custom")
        val (weekly, yearly) = PaywallManager.getProducts()
        // A second weekly plan, without a trial.
        val plain = SelnodexPaywallProduct("plain", "Plain", weekly.price, weekly.subscriptionDetails, yearly.productDetails)
        val list = mutableStateOf(emptyList<SelnodexPaywallProduct>())
        val selected = mutableStateOf<SelnodexPaywallProduct?>(null)
        filterAndSortProducts(listOf(weekly, plain, yearly), list, selected, true)
        // With trials on, the yearly plan comes first and the weekly trial plan is chosen.
        assertEquals(listOf(yearly, weekly), list.value)
        assertSame(weekly, selected.value)
        filterAndSortProducts(listOf(weekly, plain, yearly), list, selected, false)
        // With trials off, the plain weekly plan takes the trial plan's place and the yearly plan
        // is chosen.
        assertEquals(listOf(yearly, plain), list.value)
        assertSame(yearly, selected.value)
        // A period with trial plans only is dropped while trials are off.
        filterAndSortProducts(listOf(weekly, weekly), list, selected, false)
        // Nothing is left to list, and the selection is cleared.
        assertEquals(emptyList<SelnodexPaywallProduct>(), list.value)
        assertNull(selected.value)
        // The title comes from the period, not from the product's name "Plain".
        assertEquals("Weekly", plain.getPlanTitle(context))
    }
}
