/*
 * Tests CoroutineRunner's start and scope calls with kotlinx internals, which the file-level
 * suppression makes reachable. The private scope helper builds a ScopeCoroutine around the
 * caller's continuation and hands it to runWithResult or runWithCancellation; whatever run
 * returns, a value or the suspension marker, goes back through
 * suspendCoroutineUninterceptedOrReturn. startUndispatched is driven with a hand-made continuation
 * whose dispatcher only queues runnables, so the test decides when resumption runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import java.util.concurrent.Executor
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The body gets the scope coroutine as receiver, so it can launch children in it or cancel it.
 */
private typealias Body = suspend ScopeCoroutine<String>.() -> String

class CoroutineRunnerTest {
    /** Runs [body] in a scope coroutine of the caller, as coroutineScope and withTimeout do. */
    private suspend fun scope(run: (ScopeCoroutine<String>, Body) -> Any?, body: Body): String =
        suspendCoroutineUninterceptedOrReturn { run(ScopeCoroutine(it.context, it), body) }

    /**
     * Each lambda passes the same scope coroutine twice, together with the body.
     */
    private val withResult = { c: ScopeCoroutine<String>, b: Body -> CoroutineRunner.runWithResult(c, c, b) }
    private val withCancellation = { c: ScopeCoroutine<String>, b: Body -> CoroutineRunner.runWithCancellation(c, c, b) }

    @Test
    fun startUndispatchedRunsAtOnceThenOnItsDispatcher() {
        val queue = ArrayDeque<Runnable>()
        var done: Result<String>? = null
        var pause: Continuation<Unit>? = null
        // The completion's dispatcher only adds to queue, so a dispatched resumption waits there
        // until the test runs it, and the result lands in done.
        val completion = Continuation<String>(Executor { queue.add(it) }.asCoroutineDispatcher()) { done = it }
        CoroutineRunner.startUndispatched<Int, String>({ suspendCoroutine { pause = it }; "r$this" }, 7, completion)
        // It ran up to its suspension before the call returned, without the dispatcher.
        assertTrue(pause != null && queue.isEmpty() && done == null)
        // Resuming does not finish the body at once: the rest is queued on the completion's
        // dispatcher and yields "r7" from the receiver 7 only when the test runs it.
        pause!!.resume(Unit)
        queue.removeFirst().run()
        assertEquals("r7", done!!.getOrThrow())
        val boom = IllegalStateException()
        // A body that throws before suspending reports the exception through completion, not out
        // of the call.
        CoroutineRunner.startUndispatched<Int, String>({ throw boom }, 0, completion)
        assertSame(boom, done!!.exceptionOrNull())
    }

    @Test
    fun runWithResultGivesTheValueOrThrows(): Unit = runBlocking {
        assertEquals("now", scope(withResult) { "now" })
        assertEquals("later", scope(withResult) { delay(10); "later" })
        var child = false
        // The value comes back only after the launched child finished, since child is already true
        // at the assert.
        assertEquals("parent", scope(withResult) { launch { delay(10); child = true }; "parent" })
        assertTrue(child)
        val boom = IllegalStateException()
        assertSame(boom, runCatching { scope(withResult) { throw boom } }.exceptionOrNull())
    }

    @Test
    fun runWithCancellationKeepsTheValueOnlyWhenItsOwnTimeoutCancelledIt(): Unit = runBlocking {
        // A timeout tied to this scope lets the body's value through; one tied to another Job is
        // rethrown, and runWithResult rethrows even its own timeout.
        assertEquals("late", scope(withCancellation) { cancel(TimeoutCancellationException("t", this)); "late" })
        val other = TimeoutCancellationException("t", Job())
        assertSame(other, runCatching { scope(withCancellation) { cancel(other); "late" } }.exceptionOrNull())
        val own = runCatching { scope(withResult) { cancel(TimeoutCancellationException("t", this)); "late" } }
        assertTrue(own.exceptionOrNull() is TimeoutCancellationException)
    }
}
