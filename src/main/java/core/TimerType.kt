package core

/**
 * A countdown: how many seconds it runs and how many round markers the counter ring shows.
 */
enum class TimerType(val counterTotalSeconds: Int, val roundCount: Int) {
    /**
     * Both values are fixed per entry, so a different duration needs a new entry.
     */
    Trivia(counterTotalSeconds = 60, roundCount = 10)
}
