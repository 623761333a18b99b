/*
 * Ties a settable future to a coroutine Job: complete sets the value, and the Job's end cancels or
 * fails the future.
 */
package util.future

import java.util.concurrent.CancellationException
import com.google.common.util.concurrent.ListenableFuture
import androidx.work.impl.utils.futures.SettableFuture
import kotlinx.coroutines.Job

class JobLinkedFuture<R>(
    private val job: Job,
    private val underlying: SettableFuture<R> = SettableFuture.create()
): ListenableFuture<R> by underlying {

    init {
        job.invokeOnCompletion { e ->
            if (e == null) {
                // Normal completion requires complete to have been called first; otherwise require
                // throws.
                require(underlying.isDone)
            } else if (e is CancellationException) {
                underlying.cancel(true)
            } else {
                underlying.setException(e.cause ?: e)
            }
        }
    }

    fun complete(r: R) {
        underlying.set(r)
    }
}
