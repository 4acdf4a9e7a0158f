// Stand-in for Play Games Services v2 (not served here): the clients of the local player.
package com.google.android.gms.games

import android.app.Activity

object PlayGames {

    @JvmStatic
    fun getGamesSignInClient(activity: Activity): GamesSignInClient = GamesSignInClient()

    @JvmStatic
    fun getLeaderboardsClient(activity: Activity): LeaderboardsClient = LeaderboardsClient()
}
