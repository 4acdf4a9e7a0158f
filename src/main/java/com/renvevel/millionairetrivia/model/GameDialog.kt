package com.renvevel.millionairetrivia.model

/**
 * The dialogs of the game screen; only one is shown at a time. The prize is the amount the dialog
 * shows or hands on.
 */
sealed class GameDialog {
    /**
     * These are data classes, so two dialogs of the same kind and prize compare equal.
     */
    data class LeaveGame(val prize: Int) : GameDialog()
    data class DontGiveUp(val prize: Int) : GameDialog()
    data class GameEnd(val prize: Int) : GameDialog()
    data class DoubleYourRevenue(val prize: Int) : GameDialog()
    object OneMillion : GameDialog()
}
