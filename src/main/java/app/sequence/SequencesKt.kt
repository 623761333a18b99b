/*
 * Exposes an iterator as a sequence that can be consumed only once; constrainOnce never wraps
 * twice.
 */
package app.sequence

fun <T> Iterator<T>.asSequence(): Sequence<T> = object : Sequence<T> {
    override fun iterator(): Iterator<T> = this@asSequence
}.constrainOnce()

fun <T> Sequence<T>.constrainOnce(): Sequence<T> =
    if (this is ConsumeOnceSequence<T>) this else ConsumeOnceSequence(this)
