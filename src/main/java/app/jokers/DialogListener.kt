package app.jokers

/**
 * What the game dialogs report back; isMainButton tells which of a dialog's buttons was pressed.
 */
interface DialogListener {
    fun onHomeClick(isMainButton: Boolean)
    /**
     * Takes no amount, unlike the finishing callbacks, which carry a prize.
     */
    fun onWatchAdForAnotherTry()
    fun onDoubleRevenue(amount: Int, isMainButton: Boolean)
    fun onGameFinished(amount: Int)
    fun onNewGame(isMainButton: Boolean)
    fun onShare(isMainButton: Boolean)
    fun onLeaveGame(isMainButton: Boolean, amount: Int)
}
