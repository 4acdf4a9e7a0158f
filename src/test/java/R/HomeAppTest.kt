package R

import android.media.MediaPlayer
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import app.storage.ConfigManager
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import com.renvevel.millionairetrivia.AppTest
import com.renvevel.trivia.GameViewModel
import dagger.hilt.android.EntryPointAccessors
import sound.SoundPlayer
import sound.SoundPlayerEntryPoint

/** Home as users reach it: unpaid, through splash, the paywall and its close; premium, straight from splash. */
abstract class HomeAppTest : AppTest() {
    /**
     * Marking the tutorial as shown keeps it from covering Home.
     */
    fun home(premium: Boolean = false) {
        config { copy(tutorialShowed = true) }
        premium(premium)
        launch()
        // Unpaid users reach the paywall after the splash. Its first tappable node is taken to be
        // the close.
        if (!premium) rule.onAllNodes(hasClickAction()).onFirst().performClick()
        advance()
    }

    /**
     * Scoped to the activity, so this returns the same instance the screens use.
     */
    val vm get() = ViewModelProvider(activity)[GameViewModel::class.java]
    /**
     * A fresh read from storage each time, not a cached copy.
     */
    val stored get() = ConfigManager(context).loadConfig()

    /** The stored user's gems, where the view model saves it (Firestore once signed in). */
    val gems get() = Firebase.firestore.collection("user").whereEqualTo("id", vm.user.value!!.id).get()
        .result.documents.single().data!!["diamondCount"]

    /** The home theme's player, null while no theme plays. */
    val music: MediaPlayer?
        get() = SoundPlayer::class.java.getDeclaredField("musicPlayer").apply { isAccessible = true }
            .get(EntryPointAccessors.fromApplication(context, SoundPlayerEntryPoint::class.java).soundPlayer()) as MediaPlayer?

    /** Taps an icon of the bottom bar, the last four tappable things on Home. */
    fun bottom(item: HomeBottomItem) {
        val nodes = rule.onAllNodes(hasClickAction())
        // Item order must match the bar's on-screen order. With 10 tappable nodes, ordinal 0 picks
        // node 6 and ordinal 3 picks node 9.
        nodes[nodes.fetchSemanticsNodes().size - 4 + item.ordinal].performClick()
        advance()
    }
}
