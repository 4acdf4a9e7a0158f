/*
 * Checks where the app goes after the splash: a premium user lands on home with no back-stack
 * entry below it, and a user who has seen the tutorial lands on the paywall with entryPoint
 * "AfterSplash".
 */
package app.torvafen

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renvevel.millionairetrivia.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SplashTest : AppTest() {
    @Test
    fun premiumGoesHomeWithoutTheSplashBehind() {
        premium(true)
        launch()
        assertEquals("home", route)
        // A null previous entry means the splash is not left below home.
        assertNull(navController(activity)!!.previousBackStackEntry)
    }

    @Test
    fun tutorialSeenGoesToThePaywallAfterSplash() {
        config { copy(tutorialShowed = true) }
        launch()
        assertEquals("paywall/{entryPoint}", route)
        assertEquals("AfterSplash", navController(activity)!!.currentBackStackEntry!!.arguments!!.getString("entryPoint"))
    }
}
