package app.util

import android.os.Handler
import android.os.Looper

/**
 * Runs blocks on the main thread. Each block is posted, even from the main thread, so it runs
 * after the work in progress (a click handler, a composition) has finished.
 */
object MainDispatcher {
    /**
     * getMainLooper() works from any thread, so first use may be off the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun post(block: () -> Unit) {
        handler.post(block)
    }
}
