/*
 * Checks whether the Google Play Games app is installed by asking PackageManager for its package
 * info; a NameNotFoundException means it is not installed.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager

object PlayGamesHelper {
    private const val PLAY_GAMES_PACKAGE = "com.google.android.play.games"

    fun isPlayGamesInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(PLAY_GAMES_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
