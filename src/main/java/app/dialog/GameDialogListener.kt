/*
 * Turns dialog button presses into game, timer and dialog changes by implementing DialogListener.
 * Most handlers either change the shown dialog through onGameDialogUpdate, where null closes it,
 * or end the round through resetGame. resetGame stops the CounterViewModel timer, clears
 * GameViewModel data and closes the dialog. The countdown timer is restarted only where the loaded
 * config has countdown set.
 */
package app.dialog

import R.setShowRatePrompt
import app.ads.AdManager
import app.jokers.DialogListener
import sound.SoundPlayer
import core.TimerType
import android.content.Context
import com.renvevel.millionairetrivia.model.GameDialog
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.trivia.CounterViewModel
import com.renvevel.trivia.GameViewModel
import com.google.firebase.analytics.FirebaseAnalytics

class GameDialogListener(
    private val gameViewModel: GameViewModel,
    private val counterViewModel: CounterViewModel,
    private val soundPlayer: SoundPlayer,
    private val context: Context,
    private val returnHome: () -> Unit,
    private val onGameDialogUpdate: (GameDialog?) -> Unit
) : DialogListener {

    override fun onHomeClick(isMainButton: Boolean) {
        // The count is increased before the check. If it was 1 it becomes 2, and 2 % 2 == 0
        // requests the prompt. At 3 it does not.
        HomeReturnCounter.setCount(HomeReturnCounter.getCount() + 1)
        // Ask for a rating on every second return home until the store was visited
        if (!gameViewModel.configManager.loadConfig().wentToStoreBefore && HomeReturnCounter.getCount() % 2 == 0) {
            setShowRatePrompt(true)
        }
        // Navigation runs before the reset, which then closes any dialog and clears stored game
        // data.
        returnHome()
        resetGame()
    }

    override fun onWatchAdForAnotherTry() {
        // When result is false nothing changes, so the current dialog stays open.
        AdManager.showRewardedAd(context) { result ->
            if (result) {
                // The timer is stopped first so the restart below begins fresh. The selected
                // answer is cleared and the dialog closed before the buttons are re-enabled.
                counterViewModel.stopTimer()
                gameViewModel.setSelectedChoiceIndex(null)
                onGameDialogUpdate(null)
                if (gameViewModel.configManager.loadConfig().countdown) counterViewModel.startTimer(TimerType.Trivia)
                gameViewModel.setEnableAllButtons(true)
                gameViewModel.setOneMoreTryWatchAdUsed(true)
            }
        }
    }

    override fun onDoubleRevenue(amount: Int, isMainButton: Boolean) {
        if (isMainButton) {
            // With amount 500, a watched ad gives GameEnd(1000) and an unwatched one GameEnd(500).
            // The non-main button skips the ad entirely.
            AdManager.showRewardedAd(context, { isAdWatched ->
                onGameDialogUpdate(
                    GameDialog.GameEnd(
                        if (isAdWatched) {
                            amount * 2
                        } else {
                            amount
                        }
                    )
                )
            })
        } else {
            onGameDialogUpdate(GameDialog.GameEnd(amount))
        }
    }

    override fun onGameFinished(amount: Int) {
        onGameDialogUpdate(
            if (amount == 0) {
                GameDialog.GameEnd(amount)
            } else {
                GameDialog.DoubleYourRevenue(amount)
            }
        )
    }

    override fun onNewGame(isMainButton: Boolean) {
        // resetGame clears the previous round and closes the dialog before the timer and opening
        // music start the next one.
        resetGame()
        if (gameViewModel.configManager.loadConfig().countdown) counterViewModel.startTimer(TimerType.Trivia)
        soundPlayer.play(Music.QUESTION_OPENING.file)
        gameViewModel.setEnableAllButtons(true)
    }

    override fun onShare(isMainButton: Boolean) {
        gameViewModel.share(context, "com.renvevel.millionairetrivia") { }
    }

    override fun onLeaveGame(isMainButton: Boolean, amount: Int) {
        // Only the main button leaves. It logs the event, goes home, resets, then records the
        // statistic with false and the amount, where OneMillionDialog passes true. The other
        // button just closes the dialog.
        if (isMainButton) {
            FirebaseAnalytics.getInstance(context).logEvent("game_ended_leaved", null)
            returnHome()
            resetGame()
            gameViewModel.setGameStatistic(false, amount)
        } else {
            onGameDialogUpdate(null)
        }
    }

    private fun resetGame() {
        counterViewModel.stopTimer()
        // clearQuestionData receives stopTimer as a callback that stops the same CounterViewModel
        // timer.
        gameViewModel.clearQuestionData(::stopTimer)
        gameViewModel.clearAllStoredData()
        onGameDialogUpdate(null)
    }

    private fun stopTimer() {
        counterViewModel.stopTimer()
    }
}
