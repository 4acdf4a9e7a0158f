// Stand-in for Play Games Services v2 (not served here): leaderboards kept in memory.
package com.google.android.gms.games

import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ConcurrentHashMap

class LeaderboardsClient internal constructor() {

    /** A leaderboard keeps the player's best (highest) score. */
    fun submitScore(leaderboardId: String, score: Long) {
        // This always keeps the highest score; Play Games leaderboards can rank lowest first.
        scores.merge(leaderboardId, score) { best, new -> maxOf(best, new) }
    }

    fun getLeaderboardIntent(leaderboardId: String): Task<Intent> =
        Tasks.forResult(
            Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId)
        )

    companion object {
        /** Leaderboard id -> the best score submitted in this process (tests read it). */
        val scores: MutableMap<String, Long> = ConcurrentHashMap()
    }
}
