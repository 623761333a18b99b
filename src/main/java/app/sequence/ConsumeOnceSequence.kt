/*
 * Wraps a sequence so that only the first iterator() call succeeds; later calls throw
 * IllegalStateException.
 */
package app.sequence

import java.util.concurrent.atomic.AtomicReference

internal class ConsumeOnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {

    private val source = AtomicReference<Sequence<T>?>(sequence)

    override fun iterator(): Iterator<T> {
        // getAndSet keeps two concurrent callers from both getting the source.
        val sourceSequence = source.getAndSet(null)
            ?: error("This sequence can be consumed only once.")

        return sourceSequence.iterator()
    }
}
