/*
 * Starts SelnodexPaywallActivity directly with an "admost_tag" of "promo" and an "on_start" flag,
 * and records the PaywallEvents sent to its static mOnAction. It checks the purchase and restore
 * buttons with purchases answering unpaid and then paid. It also checks the entry point logged to
 * analytics, the IAP tags tracked by AdMost, and whether the activity finishes.
 * Selnodex.testPurchasesPaid decides the answer and is reset after each test.
 */
package com.renvevel.selnodex

import admost.sdk.base.AdMost
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.analytics.FirebaseAnalytics
import com.selnodex.Selnodex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import paywall.PaywallEvent

@RunWith(AndroidJUnit4::class)
class SelnodexPaywallActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val events = mutableListOf<PaywallEvent>()
    private lateinit var activity: SelnodexPaywallActivity
    private var scenario: ActivityScenario<SelnodexPaywallActivity>? = null

    private fun start(onStart: Boolean) {
        // The callback is static, so each start points it back at this test's list.
        SelnodexPaywallActivity.mOnAction = { events.add(it) }
        val intent = Intent(ApplicationProvider.getApplicationContext(), SelnodexPaywallActivity::class.java)
            .putExtra("admost_tag", "promo").putExtra("on_start", onStart)
        // Closes the earlier scenario first, so the second start in a test replaces the first
        // activity.
        scenario?.close()
        scenario = ActivityScenario.launch<SelnodexPaywallActivity>(intent).onActivity { activity = it }
        advance()
    }

    private fun advance() {
        rule.mainClock.advanceTimeBy(1_000)
        rule.waitForIdle()
    }

    private fun tap(text: String) {
        rule.onNodeWithText(text).performClick()
        advance()
    }

    /** The entry point of the last purchase start: AfterSplash's name on start, else the tag. */
    private fun entryPoint() = FirebaseAnalytics.loggedEvents.last { it.first == "paywall_purchase_started" }.second!!.getString("entry_point")

    @After
    fun unpaid() {
        scenario?.close()
        // Resets the static flag, so a paid test does not make later tests paid.
        Selnodex.testPurchasesPaid = false
    }

    @Test
    fun unpaidAnswersReportNothingAndCloseFinishes() {
        start(onStart = false)
        tap("TRY FOR USD 0.00")
        // Not started on start, so the Intent's tag is logged as the entry point.
        assertEquals("promo", entryPoint())
        tap("Restore")
        // Unpaid purchase and restore send no events and leave the activity open.
        assertEquals(emptyList<PaywallEvent>(), events)
        assertFalse(activity.isFinishing)
        // The first clickable node is the close control, which reports PAYWALL_CLOSED and finishes
        // the activity.
        rule.onAllNodes(hasClickAction()).onFirst().performClick()
        assertEquals(listOf(PaywallEvent.PAYWALL_CLOSED), events)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun paidPurchaseAndRestoreReportAndFinish() {
        Selnodex.testPurchasesPaid = true
        start(onStart = true)
        tap("TRY FOR USD 0.00")
        // Started on start, so "onb" is logged instead of the tag.
        assertEquals("onb", entryPoint())
        assertEquals(listOf(PaywallEvent.PURCHASE_SUCCESSFUL), events)
        assertTrue(activity.isFinishing)
        // The purchase is tracked under the Intent's tag and the access count.
        assertEquals(listOf("promo_0"), AdMost.trackedIAPs.last().tags)
        start(onStart = false)
        tap("Restore")
        // The list still holds the purchase event from the first activity, because events is
        // shared across both starts.
        assertEquals(listOf(PaywallEvent.PURCHASE_SUCCESSFUL, PaywallEvent.RESTORE_SUCCESSFUL), events)
        assertTrue(activity.isFinishing)
    }
}
