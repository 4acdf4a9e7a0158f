package R

import androidx.annotation.DrawableRes
import com.renvevel.millionairetrivia.R

/**
 * The home bottom bar's items, drawn in declaration order; event is the analytics event logged on
 * a tap.
 */
enum class HomeBottomItem(@DrawableRes val icon: Int, val event: String) {
    /**
     * Event strings are sent to Firebase as written, so renaming one starts a new event name.
     */
    Settings(R.drawable.ic_settings_blue, "home_settings"),
    Share(R.drawable.ic_share_blue, "home_share"),
    Rate(R.drawable.ic_rate, "home_rate"),
    Exit(R.drawable.ic_leave_game_2, "home_exit"),
}
