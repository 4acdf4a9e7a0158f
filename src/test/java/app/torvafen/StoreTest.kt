/*
 * Opens the store from wherever launch ends up and checks the balance, the gem packs with their
 * prices and that the lifetime price is absent. It then checks that tapping a pack plays the
 * menu-select sound and that the back control returns to the starting route.
 */
package app.torvafen

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.renvevel.millionairetrivia.AppTest
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.trivia.GameViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class StoreTest : AppTest() {
    @Test
    fun storeShowsTheGemPacksAndPlaysTheSelectSound() {
        launch()
        // Saved so the back step can be checked against it.
        val from = route
        rule.runOnUiThread { navController(activity)!!.navigate("store") }
        advance()
        rule.onNodeWithText("Gems Store").assertExists()
        val user = ViewModelProvider(activity)[GameViewModel::class.java].user
        // If user.value is null, this looks for the text "null".
        rule.onNodeWithText(user.value?.diamondCount.toString()).assertExists()
        // The catalogue's gem packs, each with its price; the lifetime package is left out.
        listOf("100" to "$0.99", "220" to "$1.99", "350" to "$2.99", "500" to "$3.99", "750" to "$5.99", "1250" to "$8.99")
            .forEach { (amount, price) -> rule.onNodeWithText(amount).assertExists(); rule.onNodeWithText(price).assertExists() }
        rule.onNodeWithText("$19.99").assertDoesNotExist()
        val played = mutableListOf<DataSource>()
        // Records every data source the media player is given, and still reports a 1000 ms
        // duration as AppTest's default provider does.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(1000, 0) }
        tap("500")
        // The sound is loaded by its android.resource URI, built from the package name and the
        // file of Music.MENU_ITEM_SELECT.
        assertTrue(DataSource.toDataSource("android.resource://${context.packageName}/${Music.MENU_ITEM_SELECT.file}") in played)
        // Back, the top bar's first clickable, returns where the store was opened from.
        rule.onAllNodes(hasClickAction()).onFirst().performClick()
        advance()
        assertEquals(from, route)
    }
}
