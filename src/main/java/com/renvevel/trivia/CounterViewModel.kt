/*
 * Runs a once-per-second countdown and publishes both the seconds left and the rounds elapsed as
 * state flows. startTimer first resets state through stopTimer, then launches a coroutine on a job
 * whose parent is the ViewModel scope's job, so clearing the ViewModel cancels it. Each tick
 * updates both flows on the main dispatcher. pauseTimer cancels without resetting, and a later
 * startTimer starts again from the full total.
 */
package com.renvevel.trivia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import core.TimerType

class CounterViewModel : ViewModel() {

    private var counterTotalSecond = TimerType.Trivia.counterTotalSeconds

    val countedRounds = MutableStateFlow(0)

    val remainingSeconds = MutableStateFlow(counterTotalSecond)

    private var countdownJob: Job? = null

    fun startTimer(counterType: TimerType) {
        // Set before stopTimer runs, so that the reset shows the new total.
        counterTotalSecond = counterType.counterTotalSeconds
        stopTimer()
        countdownJob = Job(viewModelScope.coroutineContext[Job])
        countdownJob?.let { job ->
            CoroutineScope(Dispatchers.Default + job).launch {
                if (!isActive) return@launch
                var currentCountdown = counterTotalSecond
                // A non-positive total returns here, so the division below never has a zero
                // divisor.
                if (currentCountdown <= 0) return@launch
                delay(1000)

                while (true) {
                    currentCountdown -= 1
                    withContext(Dispatchers.Main) {
                        remainingSeconds.value = currentCountdown
                        // Integer division: with a 30-second total and 3 rounds, 20 seconds left
                        // gives (30-20)*3/30 = 1 round.
                        countedRounds.value =
                            (counterTotalSecond - currentCountdown) * counterType.roundCount / counterTotalSecond
                    }
                    if (currentCountdown <= 0) {
                        break
                    }
                    delay(1000)
                }
            }
        }
    }

    fun pauseTimer() {
        countdownJob?.cancel()
    }

    fun stopTimer() {
        countdownJob?.cancel()
        countdownJob?.cancelChildren()
        countdownJob = null
        countedRounds.value = 0
        remainingSeconds.value = counterTotalSecond
    }
}
