package com.renvevel.millionairetrivia

import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/**
 * The README's start command: launches the app in its host, Robolectric (on a phone-sized screen), from the
 * launcher Intent as Android does, lets the splash finish, taps "Next" through the onboarding, prints each route
 * it reaches and saves a screenshot of each screen to target/screens/. Not part of `mvn test` (see the pom's surefire excludes).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class LaunchApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun launch() {
        // Robolectric's media player needs media info for every data source; here each plays for
        // 1000 ms and is ready after 0 ms.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val context = ApplicationProvider.getApplicationContext<App>()
        // This is the Intent the launcher sends, so the app starts on its launcher activity; the
        // run fails here if the manifest declares none.
        val intent: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val screens = File("target/screens").apply { mkdirs() }
        // With auto-advance off, time moves only through advanceTimeBy, so each step is 1 s of app
        // time and every picture is taken at a known moment.
        rule.mainClock.autoAdvance = false
        ActivityScenario.launch<MainActivity>(intent).onActivity { activity ->
            var route: String? = null
            // 40 steps of 1 s give the app about 40 s, plus 1.5 s for each new route.
            repeat(40) { step ->
                rule.waitForIdle()
                val now = AppTest.navController(activity)?.currentDestination?.route
                // A route is printed and pictured only on the step it first appears.
                if (now != null && now != route) {
                    route = now
                    println("route: $now")
                    // Past the splash, let the screen's enter animations run before the picture.
                    if (now != "splash") rule.mainClock.advanceTimeBy(1_500)
                    // The step number keeps the files in visit order; arguments are cut off, so
                    // "paywall/{entryPoint}" at step 5 gives "05-paywall.png".
                    val file = File(screens, "%02d-%s.png".format(step, now.substringBefore('/')))
                    file.outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
                // A screen without a clickable "Next" is left alone, and only the first such
                // button is tapped.
                rule.onAllNodes(hasText("Next") and hasClickAction()).fetchSemanticsNodes().firstOrNull()?.let {
                    rule.onAllNodes(hasText("Next") and hasClickAction())[0].performClick()
                }
                rule.mainClock.advanceTimeBy(1_000)
            }
            println("screens saved in ${screens.absolutePath}")
        }
    }

}
