/*
 * Checks that signing in through Play Games and Firebase Auth keeps the "user" collection in
 * Firestore and GameViewModel.user in step. The tests sign out and create users through reflection
 * and random Play Games credentials. They drive GoogleAuthManager directly through signIn,
 * onComplete and UserReadyCallback. The static switches GamesSignInClient.testSignedOut and
 * Query.testOffline simulate a signed-out device and an offline lookup, and the @After method
 * resets both so each test starts signed in and online. Sign-in and Firestore work complete
 * asynchronously, so assertions wait in until.
 */
package app.storage

import android.os.Looper
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PlayGamesAuthProvider
import com.google.firebase.auth.auth
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.firestore
import com.renvevel.millionairetrivia.AppTest
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.R
import com.renvevel.trivia.model.User
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInSyncTest : AppTest() {
    private val users = Firebase.firestore.collection("user")
    /**
     * A getter, so the lookup runs on each use; ViewModelProvider returns the same instance for
     * the same activity.
     */
    private val vm get() = ViewModelProvider(activity)[GameViewModel::class.java]

    /**
     * Looks the user up by its "id" field, not by document id. singleOrNull gives null when no
     * document or more than one document matches. Task.getResult throws if the query has not
     * completed.
     */
    private fun doc(id: String) = users.whereEqualTo("id", id).get().result.documents.singleOrNull()?.data
    /**
     * Clears FirebaseAuth's private currentUser field by reflection instead of calling its signOut
     * method.
     */
    private fun signOut() = FirebaseAuth::class.java.getDeclaredField("currentUser").apply { isAccessible = true }.set(Firebase.auth, null)
    /**
     * A fresh UUID as the credential gives a new user on each call, and the sign-in also makes
     * that user current.
     */
    private fun newUser(): FirebaseUser = Firebase.auth.signInWithCredential(PlayGamesAuthProvider.getCredential(UUID.randomUUID().toString())).result.user!!
    /**
     * Up to 100 rounds of 20 ms real sleep plus 50 ms of Compose clock; the final assertion
     * reports a check that never became true.
     */
    private fun until(check: () -> Boolean) {
        repeat(100) { if (check()) return; Thread.sleep(20); advance(50) }
        assertTrue(check())
    }

    @After
    fun signIn() { GamesSignInClient.testSignedOut = false; Query.testOffline = false }

    @Test
    fun signInThroughPlayGamesSyncsTheUserWithFirestore() {
        // Signed out before launch, so the app's own start-up sign-in is what produces the user.
        signOut()
        launch()
        vm.user.observeForever {}
        val uid = Firebase.auth.currentUser!!.uid
        until { vm.user.value?.id == uid }
        // The created document holds the same diamond count that the view model shows.
        assertEquals(vm.user.value!!.diamondCount, doc(uid)!!["diamondCount"])
        // From now on the app saves to Firestore, and the document's changes reach the screens.
        vm.saveUser(User(uid, diamondCount = 55))
        // Compared as 55L because Firestore reads integers back as Long.
        until { doc(uid)!!["diamondCount"] == 55L }
        // Written straight to Firestore rather than through the app, so the 77 can only reach the
        // view model through the app's listener.
        users.document(uid).set(User(uid, diamondCount = 77))
        // Navigation runs on the UI thread, which NavController requires.
        rule.runOnUiThread { navController(activity)!!.navigate("store") }
        until { vm.user.value?.diamondCount == 77L }
        rule.onNodeWithText("77").assertExists()
    }

    @Test
    fun documentIsCreatedWhenMissingKeptWhenPresentAndFollowed() {
        launch()
        vm.user.observeForever {}
        // onComplete with a signed-in user hands it to the sign-in's callback: its missing document is created.
        val fresh = newUser()
        // A null result with a current user set hands that user to the callback.
        GoogleAuthManager.onComplete(Tasks.forResult(null))
        until { vm.user.value?.id == fresh.uid }
        // The new document carries User's default diamond count.
        assertEquals(User(fresh.uid).diamondCount, doc(fresh.uid)!!["diamondCount"])
        val present = newUser()
        // The document id is the uid, and the stored gamesPlayed is null.
        users.document(present.uid).set(User(present.uid, gamesPlayed = null, diamondCount = 321))
        GoogleAuthManager.UserReadyCallback(context, vm, {}).onUserReady(present)
        until { vm.user.value?.id == present.uid }
        // The present document is not overwritten; its null counters reach the user as null.
        assertEquals(User(present.uid, gamesPlayed = null, diamondCount = 321), vm.user.value)
        assertEquals(321L, doc(present.uid)!!["diamondCount"])
        // Of several matching documents the last one wins.
        users.document("~" + present.uid).set(User(present.uid, diamondCount = 9))
        until { vm.user.value?.diamondCount == 9L }
    }

    @Test
    fun failuresCallOnError() {
        launch()
        // The app's own sign-in at start has ended, so it takes no callbacks from this test's.
        vm.user.observeForever {}
        // Waits for the start-up sign-in to finish, so its callbacks cannot be counted as this
        // test's errors.
        until { Firebase.auth.currentUser != null && vm.user.value?.id == Firebase.auth.currentUser!!.uid }
        var errors = 0
        signOut()
        GamesSignInClient.testSignedOut = true
        // A signed-out Play Games client makes signIn call onError once.
        GoogleAuthManager.signIn(activity, "id", vm, {}, { errors++ })
        advance()
        assertEquals(1, errors)
        // A failed code request, a failed sign-in and a sign-in with no user.
        GoogleAuthManager::class.java.getDeclaredMethod("exchangeServerAuthCode", Task::class.java)
            .apply { isAccessible = true }.invoke(GoogleAuthManager, Tasks.forException<String>(Exception()))
        // A failed sign-in task.
        GoogleAuthManager.onComplete(Tasks.forException(Exception()))
        GoogleAuthManager.onComplete(Tasks.forResult(null))
        // 4 is the one from signIn, plus the failed code exchange, plus the two onComplete calls.
        assertEquals(4, errors)
        // Offline when the user document is looked up.
        newUser()
        Query.testOffline = true
        GoogleAuthManager.signIn(activity, "id", vm, {}, { errors++ })
        until { errors == 5 }
    }

    @Test
    fun saveUserShowsToastWhenTheWriteCannotStart() {
        // With Unconfined, saveUser starts on the test thread right away, so the toast is posted
        // before the looper is idled.
        CoroutineScope(Dispatchers.Unconfined).launch { FirestoreManager(context).saveUser(User("")) }
        // Runs what was posted to the main looper, which includes showing the toast.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(context.getString(R.string.error_saving_user), ShadowToast.getTextOfLatestToast())
    }
}
