/*
 * Starts suspend lambdas straight in the caller's thread, without dispatching, and reports how
 * they end, either to a plain continuation or by completing a ScopeCoroutine. startUndispatched
 * resumes its completion itself when the body finishes without suspending. The two run functions
 * instead return the value, or COROUTINE_SUSPENDED, to their caller after moving the coroutine to
 * its completing state. runWithCancellation differs only in how it treats a timeout raised by that
 * same coroutine. Everything depends on internal kotlinx.coroutines members, which the
 * suppressions make reachable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.withCoroutineContext

/**
 * Starts coroutine bodies undispatched, running each one in the current thread until it first suspends.
 */
object CoroutineRunner {

    @JvmStatic
    fun <R, T> startUndispatched(body: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
        // The continuation returned by the probe, not completion itself, is the one that receives
        // the body's outcome on every path below.
        val donePropagation = probeCoroutineCreated(completion)
        val result = try {
            // The thread context elements of the completion's context are installed only while the
            // body runs up to its first suspension, and are restored afterwards.
            withCoroutineContext(completion.context, null) {
                body.startCoroutineUninterceptedOrReturn(receiver, donePropagation)
            }
        } catch (e: Throwable) {
            // An exception thrown before the first suspension is delivered as a failure, and the
            // return skips the success path so the continuation is resumed only once.
            donePropagation.resumeWith(kotlin.Result.failure(e))
            return
        }
        // A suspended body resumes the continuation itself later, so resuming here as well would
        // resume it twice.
        if (result !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            donePropagation.resumeWith(kotlin.Result.success(result as T))
        }
    }

    @JvmStatic
    fun <T, R> runWithResult(c: ScopeCoroutine<T>, receiver: R, body: suspend R.() -> T): Any? {
        val result: Any? = try {
            // Passing c as the completion makes any later resumption finish the scope coroutine,
            // not the caller.
            body.startCoroutineUninterceptedOrReturn(receiver, c)
        } catch (e: Throwable) {
            // Wrapping the exception lets it go through makeCompletingOnce like an ordinary
            // result, so the job's children are still handled.
            CompletedExceptionally(e)
        }
        // the job is not complete yet -- suspend, the result comes later
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        val state = c.makeCompletingOnce(result)
        // Children are still running, so the caller suspends and the final value arrives when they
        // finish.
        if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
        if (state is CompletedExceptionally) throw state.cause
        // unboxState strips any internal wrapper so the caller gets the plain value.
        return state.unboxState()
    }

    @JvmStatic
    fun <T, R> runWithCancellation(c: ScopeCoroutine<T>, receiver: R, body: suspend R.() -> T): Any? {
        val result: Any? = try {
            body.startCoroutineUninterceptedOrReturn(receiver, c)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }
        // the job is not complete yet -- suspend, the result comes later
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        val state = c.makeCompletingOnce(result)
        if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
        if (state is CompletedExceptionally) {
            val exception = state.cause
            // When the timeout belongs to c itself, the body's own outcome wins over the cancelled
            // state: if the body returned 5 it yields 5, and if the body threw, its cause is
            // rethrown.
            if (exception is TimeoutCancellationException && exception.coroutine === c) { // timed out by this coroutine:
                // the body's own result is returned
                when (result) {
                    is CompletedExceptionally -> throw result.cause
                    else -> return result
                }
            } else {
                // Any other cancellation or failure reaches the caller unchanged.
                throw exception
            }
        }
        return state.unboxState()
    }

}
