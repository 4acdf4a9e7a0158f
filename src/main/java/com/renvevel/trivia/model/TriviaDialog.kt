/*
 * Models each dialog as a case of a sealed hierarchy, so a `when` over TriviaDialog can be
 * exhaustive; cases needing callbacks hold a DialogListener or SettingsActions, and four of them
 * also hold an Int prize.
 */
package com.renvevel.trivia.model

import app.jokers.DialogListener
import app.torvafen.SettingsActions

sealed class TriviaDialog {
    class Settings(val settingsListener: SettingsActions) : TriviaDialog()
    data class GameEnd(val dialogListener: DialogListener, val prize: Int) : TriviaDialog()
    data class OneMillion(val dialogListener: DialogListener) : TriviaDialog()
    data class LeaveGame(val dialogListener: DialogListener, val prize: Int) : TriviaDialog()
    data class DontGiveUp(val dialogListener: DialogListener, val prize: Int) : TriviaDialog()
    data class DoubleYourRevenue(val dialogListener: DialogListener, val prize: Int) : TriviaDialog()
    object CategoryLocked : TriviaDialog()
    object ExitGame : TriviaDialog()
    object LanguageChanged : TriviaDialog()
    object Rate : TriviaDialog()
    object Statistics : TriviaDialog()
    /**
     * Like Settings, this is a plain class, so two instances with the same rate are not equal,
     * unlike the data-class cases.
     */
    class AskForPlayStore(val rate: Int) : TriviaDialog()
}
