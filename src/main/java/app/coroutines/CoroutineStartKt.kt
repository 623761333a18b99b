@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation with [e] as a failure, then rethrows [e].
 */
fun Continuation<*>.resumeWithException(e: Throwable) {
    resumeWith(Result.failure(e))
    throw e
}

/**
 * Resumes the intercepted continuation with [Unit]; a failure while doing so is
 * reported to [fatalCompletion].
 */
internal fun Continuation<Unit>.startCancellable(fatalCompletion: Continuation<*>) {
    try {
        // resumeCancellableWith dispatches through the context's dispatcher rather than running
        // inline.
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // resumeWithException rethrows, so the start failure also propagates to the caller.
        fatalCompletion.resumeWithException(e)
    }
}

/**
 * Creates a coroutine from this block and starts it through its dispatcher; a failure
 * while starting is reported to [completion].
 */
internal fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) = try {
    createCoroutineUnintercepted(receiver, completion).intercepted()
        .resumeCancellableWith(Result.success(Unit), onCancellation)
} catch (e: Throwable) {
    // The completion is resumed with the failure, and the same exception is then rethrown to the
    // caller.
    completion.resumeWithException(e)
}
