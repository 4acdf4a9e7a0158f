package app.torvafen

/**
 * The settings dialog's link rows; the home dialog host implements them.
 */
interface SettingsActions {
    /**
     * Called from the Share row after the select sound plays.
     */
    fun share()
    fun openDeveloperPage()
}
