package app.storage

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.model.User
import com.google.android.gms.games.AuthenticationResult
import com.google.android.gms.games.GamesSignInClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PlayGamesAuthProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A single shared instance. Each signIn call overwrites onError, callback and auth, so an
 * overlapping second sign-in sends the first one's results to the newer callbacks.
 */
object GoogleAuthManager : OnCompleteListener<AuthResult?> {

    // Simple listener interface for auth result
    interface AuthListener {
        fun onUserReady(user: FirebaseUser)
    }


    // Convenience login
    fun signIn(
        context: Context,
        playGamesWebClientId: String,
        viewModel: GameViewModel,
        onCompleted: Runnable,
        onError: Runnable
    ) {
        this.onError = onError
        // The context must be an Activity; any other Context throws ClassCastException at this
        // cast.
        this.startSignIn(context as Activity, playGamesWebClientId, UserReadyCallback(context, viewModel, onCompleted))
    }

    private fun startSignIn(activity: Activity, playGamesWebClientId: String, callback: AuthListener) {
        this.callback = callback
        // This must be assigned before any task listener runs, because exchangeServerAuthCode and
        // onComplete read the lateinit auth.
        this.auth = Firebase.auth


        val current = auth.currentUser
        // An existing Firebase user skips Play Games entirely, and onError is not called on this
        // path.
        if (current != null) {
            // Already signed in; still ensure Firestore sync is in place
            callback.onUserReady(current)
            return
        }


        // Initialize Play Games
        PlayGamesSdk.initialize(activity)

        val gamesSignInClient: GamesSignInClient = PlayGames.getGamesSignInClient(activity)
        gamesSignInClient.isAuthenticated()
            .addOnCompleteListener { isAuthenticatedTask: Task<AuthenticationResult> ->
                val isAuthenticated =
                    (isAuthenticatedTask.isSuccessful) &&
                            isAuthenticatedTask.result.isAuthenticated

                // A failed isAuthenticated task is treated the same as a player who is not
                // authenticated.
                if (isAuthenticated) {
                    // Continue and get an Auth Code for the Firebase Credential

                    gamesSignInClient.requestServerSideAccess(playGamesWebClientId, false)
                        .addOnCompleteListener { task: Task<String?> ->
                            this.exchangeServerAuthCode(
                                task
                            )
                        }
                } else {
                    onError?.run()
                    Log.e("Firebase Auth", "Google Play auth:failed")
                }
            }
    }

    private var onError: Runnable? = null
    private lateinit var auth: FirebaseAuth

    private fun exchangeServerAuthCode(task: Task<String?>) {
        if (task.isSuccessful) {
            val accessToken: String = task.getResult()!!
            val credential = PlayGamesAuthProvider.getCredential(accessToken)

            // Sign in with credential, or link with currently signed in user if exists
            val user = auth.currentUser
            // This links the Play Games credential onto a user who signed in while the code
            // request was pending, instead of replacing that user.
            if (user != null) {
                user.linkWithCredential(credential).addOnCompleteListener(this)
            } else {
                auth.signInWithCredential(credential).addOnCompleteListener(this)
            }
        } else {
            onError?.run()
        }
    }

    /**
     * A successful task still reports an error when there is no current user or no callback set.
     */
    override fun onComplete(authResult: Task<AuthResult?>) {
        // If sign in succeeded, hand the signed-in user to the callback.
        if (authResult.isSuccessful) {
            val user = auth.currentUser
            if (user != null) {
                val listener = callback
                if (listener != null) {
                    listener.onUserReady(user)
                    return
                }
            }
        }
        // Otherwise report the failure
        onError?.run()
    }

    private var callback: AuthListener? = null

    // Inner listener that hooks user data sync and refresh to UI
    class UserReadyCallback(
        private val context: Context,
        private val model: GameViewModel?,
        private val onCompleted: Runnable
    ) :
        AuthListener {
        override fun onUserReady(user: FirebaseUser) {
            // Sync user data from Firestore (create if needed) on IO
            val firestore = FirestoreManager(context)
            // A fresh scope is created on each call and is not tied to any lifecycle, so the sync
            // keeps running if the screen goes away.
            CoroutineScope(Dispatchers.IO)
                .launch { syncUser(firestore, user, model, onCompleted) }
        }

        private suspend fun syncUser(
            firestore: FirestoreManager,
            user: FirebaseUser,
            model: GameViewModel?,
            onCompleted: Runnable
        ) {
            val uid = user.uid
            // The user document is written only when it is missing, so existing data is not
            // overwritten at sign-in. A failed lookup, as offline, is reported to onError instead.
            val exists = try {
                firestore.userExists(uid)
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onError?.run() }
                return
            }
            if (!exists) firestore.saveUser(User(uid))

            // Start live listener
            if (model != null) firestore.listenForUser(uid, model)

            // onCompleted runs on the main thread, and only after the live listener has been
            // registered.
            withContext(Dispatchers.Main) {
                onCompleted.run()
            }
        }
    }
}
