/*
 * Base class for the app's Robolectric tests. A test adjusts stored config or premium state, calls
 * launch to start MainActivity from the launcher Intent, then moves the Compose clock with advance
 * and taps by text. It reads the current route through navController, which finds the
 * NavController by reflection among the activity's lifecycle observers. The compose rule is empty
 * because the activity comes from ActivityScenario, and close shuts that scenario after each test.
 */
package com.renvevel.millionairetrivia

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.NavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.analytics.PreferenceStore
import app.storage.ConfigManager
import com.renvevel.trivia.model.Config
import org.junit.After
import org.junit.Rule
import org.robolectric.shadows.ShadowMediaPlayer

/** Starts the app as Android does (launcher Intent, App first) and reads where it is. */
abstract class AppTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    val context: App get() = ApplicationProvider.getApplicationContext()
    /**
     * Null until launch is called, so close does nothing for tests that never launch.
     */
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * Set inside onActivity; reading it before launch throws.
     */
    lateinit var activity: MainActivity

    init {
        // Runs for each test instance, so every media source reports 1000 ms instead of failing to
        // prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /** Stored state a test sets before [launch]. */
    fun config(change: Config.() -> Config) = ConfigManager(context).run { saveConfig(loadConfig().change()) }

    fun premium(active: Boolean) = PreferenceStore(context).AccessStateWriter().setActive(active)

    fun launch(): MainActivity {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // onActivity runs on the main thread and returns after it has run, so activity is set when
        // launch continues.
        scenario = ActivityScenario.launch<MainActivity>(intent).onActivity { activity = it }
        // Advances 3 s so the splash can hand over before the test looks at the route.
        advance(3_000)
        return activity
    }

    fun advance(millis: Long = 1_000) {
        rule.mainClock.advanceTimeBy(millis)
        // Waits until Compose is idle after moving the clock, so the effects of the clicks have
        // been applied.
        rule.waitForIdle()
    }

    fun tap(text: String) {
        rule.onNodeWithText(text).performClick()
        advance()
    }

    /**
     * Null when no NavController has been found or there is no destination yet.
     */
    val route: String? get() = navController(activity)?.currentDestination?.route

    @After
    fun close() {
        scenario?.close()
    }

    companion object {
        /** The NavHost's controller, found among the observers of the activity's lifecycle. */
        fun navController(activity: MainActivity): NavController? {
            // LifecycleRegistry keeps its observers in a private field called observerMap, reached
            // here by reflection.
            val field = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }
            val observers = mutableListOf<Any>()
            val map = field.get(activity.lifecycle)
            val collect: (Map.Entry<*, *>) -> Unit = { observers.add(it.key!!) }
            // forEachWithAdditions visits each entry, and collect keeps each entry's key, which is
            // the observer.
            map.javaClass.getMethod("forEachWithAdditions", Function1::class.java).invoke(map, collect)
            for (observer in observers) {
                for (f in observer.javaClass.declaredFields) {
                    f.isAccessible = true
                    // Checks every declared field of each observer for an object of the class
                    // NavControllerImpl.
                    val impl = f.get(observer) ?: continue
                    if (impl.javaClass.name == "androidx.navigation.internal.NavControllerImpl") {
                        return impl.javaClass.getMethod("getNavController").invoke(impl) as NavController
                    }
                }
            }
            return null
        }
    }
}
