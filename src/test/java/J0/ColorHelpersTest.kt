/*
 * Checks the calls of a_2 under Robolectric against the app theme. Expected colours are read
 * straight from the theme, so the assertions follow whatever the theme holds. One test resolves
 * present attributes through context, view and colour-list calls, one uses an attribute the theme
 * lacks, and one compares fixed colour arithmetic.
 */
package J0

import android.R.attr.colorAccent
import android.R.attr.colorPrimary
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renvevel.millionairetrivia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ColorHelpersTest {
    /**
     * Wrapping the application context in the app theme lets theme attributes resolve for ctx and
     * for the view built on it.
     */
    private val ctx = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_MillionaireTrivia)
    private val view = View(ctx)
    /** No theme sets it. */
    private val missing = android.R.attr.pathData

    /**
     * Resolves one attribute through a TypedArray with 0 as fallback and recycles the array after
     * reading, giving expectations that do not go through the calls under test.
     */
    private fun themed(attr: Int) = ctx.obtainStyledAttributes(intArrayOf(attr)).run { getColor(0, 0).also { recycle() } }

    @Test
    fun themeColoursResolveFromTheAppTheme() {
        val primary = themed(colorPrimary)
        assertEquals(primary, a_2.b(ctx, colorPrimary, Color.RED))
        assertEquals(primary, a_2.c(ctx, colorPrimary, "Test"))
        assertEquals(primary, a_2.d(view, colorPrimary))
        assertEquals(primary, a_2.e(view, colorPrimary, Color.RED))
        val list = a_2.g(ctx, android.R.attr.textColorPrimary)!!
        // A text colour attribute resolves to a stateful list; only its default colour is compared
        // with the plain themed value.
        assertTrue(list.isStateful)
        assertEquals(themed(android.R.attr.textColorPrimary), list.defaultColor)
    }

    @Test
    fun missingAttributeFallsBackOrThrows() {
        assertEquals(Color.RED, a_2.b(ctx, missing, Color.RED))
        assertEquals(Color.RED, a_2.e(view, missing, Color.RED))
        assertNull(a_2.f(ctx, missing))
        assertNull(a_2.g(ctx, missing))
        assertTrue(assertThrows(IllegalArgumentException::class.java) { a_2.c(ctx, missing, "Chip") }.message!!.startsWith("Chip requires"))
        assertThrows(IllegalArgumentException::class.java) { a_2.k(view, colorPrimary, missing, 0.5f) }
    }

    @Test
    fun alphaLuminanceAndLayering() {
        assertEquals(Color.argb(100, 1, 2, 3), a_2.a(Color.argb(200, 1, 2, 3), 128))
        assertTrue(a_2.h(Color.WHITE))
        assertFalse(a_2.h(Color.BLACK))
        assertFalse(a_2.h(Color.TRANSPARENT))
        assertEquals(Color.BLUE, a_2.i(Color.RED, Color.BLUE))
        // Blue at half over red: alpha 127.5 rounds up to 128.
        assertEquals(Color.rgb(127, 0, 128), a_2.j(Color.RED, Color.BLUE, 0.5f))
        // The expectation is built by calling j on the two themed colours at the same 0.3
        // fraction, so the view-based call is checked for agreement, not against fixed numbers.
        assertEquals(a_2.j(themed(colorPrimary), themed(colorAccent), 0.3f), a_2.k(view, colorPrimary, colorAccent, 0.3f))
    }
}
