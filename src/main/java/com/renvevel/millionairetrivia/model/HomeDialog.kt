package com.renvevel.millionairetrivia.model

/**
 * The dialogs the home screen can show; the home screen holds null while none is open.
 */
sealed class HomeDialog {

    /**
     * These are singletons, as they carry no data. AskForPlayStore is a plain class, so two
     * instances with the same rate are not equal.
     */
    object ExitGame : HomeDialog()
    object Statistics : HomeDialog()
    object Settings : HomeDialog()
    object LanguageChanged : HomeDialog()
    object Rate : HomeDialog()
    /**
     * Carries the star rating (4 or 5) from the rate dialog, so the store prompt shows the same
     * stars.
     */
    class AskForPlayStore(val rate: Int) : HomeDialog()
}
