package util.future

import java.util.concurrent.CancellationException
import pa.a_2
import t2.c_2
import coroutines.o1_2

class JobLinkedFuture<R>(
    private val job: o1_2,
    private val underlying: c_2<R> = c_2.u()
): a_2<R> by underlying {

    init {
        job.P { e ->
            if (e == null) {
                require(underlying.isDone)
            } else if (e is CancellationException) {
                underlying.cancel(true)
            } else {
                underlying.r(e.cause ?: e)
            }
        }
    }

    fun complete(r: R) {
        underlying.q(r)
    }
}
