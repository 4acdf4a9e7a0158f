package app.storage

import android.content.Context
import android.widget.Toast
import com.renvevel.trivia.GameViewModel
import com.renvevel.trivia.R
import com.renvevel.trivia.model.User
import com.google.firebase.Firebase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class FirestoreManager(val context: Context) {

    // Get the default FirebaseFirestore instance
    private val firestore: FirebaseFirestore = Firebase.firestore

    // Reference to the "user" collection in Firestore
    private val usersCollection = firestore.collection("user")

    /**
     * Listen for real-time updates on the user documents whose "id" field matches userId.
     * When the user data changes in Firestore, the snapshot listener will fire.
     *
     * @param userId The ID of the user to listen to.
     * @param viewModel The ViewModel to update with the latest user data from Firestore.
     */
    fun listenForUser(userId: String, viewModel: GameViewModel) {
        // The returned registration is not kept, so this listener stays active and cannot be
        // removed here.
        usersCollection.whereEqualTo("id", userId).addSnapshotListener { snapshot, exception ->
            // Apply the snapshot to update the user data in the ViewModel
            applyUserSnapshot(viewModel, snapshot, exception)
        }
    }

    /**
     * Apply updates to the GameViewModel when the Firestore snapshot changes.
     *
     * @param viewModel The ViewModel to update.
     * @param snapshot The snapshot of the matching user documents from Firestore.
     * @param exception An exception if there is any issue with fetching the documents.
     */
    private fun applyUserSnapshot(viewModel: GameViewModel, snapshot: QuerySnapshot?, exception: FirebaseFirestoreException?) {
        // A null snapshot, as on a failed query, leaves the ViewModel unchanged. Several matching
        // documents are pushed one after another, so the last one wins.
        snapshot?.documents?.forEach { document ->
            document.data?.apply {
                // Every matching document must hold a string "id"; the counters may be absent and
                // are passed on as null.
                val id = this["id"] as String
                val questionAnswered = this["questionAnswered"] as Long?
                val correctAnswers = this["correctAnswers"] as Long?
                val gamesPlayed = this["gamesPlayed"] as Long?
                val gamesWon = this["gamesWon"] as Long?
                val moneyEarned = this["moneyEarned"] as Long?
                val diamondCount = this["diamondCount"] as Long?

                viewModel.setFbUser(
                    User(
                        id = id,
                        correctAnswers = correctAnswers,
                        questionAnswered = questionAnswered,
                        gamesPlayed = gamesPlayed,
                        gamesWon = gamesWon,
                        moneyEarned = moneyEarned,
                        diamondCount = diamondCount
                    )
                )
            }
        }
    }

    /**
     * Save or update the user's data in Firestore.
     * Shows an error toast on the main thread if the write cannot be started.
     */
    suspend fun saveUser(user: User) {
        try {
            // set() replaces the whole document named by user.id rather than merging fields.
            usersCollection.document(user.id).set(user)
        } catch (e: Exception) {
            // Toasts must be shown on the main thread, and this function may be called from
            // another dispatcher.
            withContext(Dispatchers.Main) {
                Toast.makeText(context, R.string.error_saving_user, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Check if a user with the specified ID exists in the Firestore "user" collection. */
    suspend fun userExists(id: String): Boolean {
        val querySnapshot = usersCollection.whereEqualTo("id", id).get().await()
        // Returns true when at least one document matches; its contents are not checked.
        return querySnapshot.documents.isNotEmpty()
    }
}
