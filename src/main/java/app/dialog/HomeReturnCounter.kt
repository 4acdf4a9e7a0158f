package app.dialog

/**
 * Counts the returns home from a game, in memory only, so it starts again at 0 with the process.
 */
object HomeReturnCounter {
    private var count = 0

    fun getCount(): Int = count

    /**
     * Stores the value as given; nothing here increments or bounds it.
     */
    fun setCount(count: Int) {
        this.count = count
    }
}
