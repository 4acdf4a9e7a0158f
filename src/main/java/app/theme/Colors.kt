/*
 * Holds the app's color constants. AppColors maps UI roles onto them, so the title, ring progress,
 * accent and active round all share titleGold, and cards reuse the popup-row background.
 */
package app.theme

import androidx.compose.ui.graphics.Color

val MoneyTextColor = Color(0xFFFFD54F)
val titleGold = Color(0xFFFFC107)
val PackageTextColor = Color(0xFFFFFFFF)
val PrizeColor = Color(0xFFFFB300)
val LevelColor = Color(0xFFFFFFFF)

/**
 * Background of the rows inside the settings and language popups.
 */
fun popupBackground(): Color = Color(0x4D000000)

object AppColors {
    fun ringTrack(): Color = Color(0x33FFFFFF)
    fun ringProgress(): Color = titleGold
    fun title(): Color = titleGold
    fun secondaryText(): Color = Color(0xB3FFFFFF)
    fun progressColor(): Color = Color(0xFFFFFFFF)
    // Cards use the same fill as the rows in the settings and language popups.
    fun cardBackground(): Color = popupBackground()
    fun accent(): Color = titleGold
    fun prizeColor(): Color = PrizeColor
    fun activeRound(): Color = titleGold
    fun inactiveRound(): Color = Color(0x66FFFFFF)
}
