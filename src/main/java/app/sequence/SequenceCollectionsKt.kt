/*
 * Converts sequences into an Iterable or into collections by draining one iteration into a
 * destination.
 */
package app.sequence


fun <T> Sequence<T>.asIterable(): Iterable<T> = object : Iterable<T> {
    // Each call iterates the sequence again, so a sequence that can be consumed once fails on the
    // second pass.
    override fun iterator(): Iterator<T> = this@asIterable.iterator()
}

fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection(destination: C): C {
    for (item in this) {
        destination.add(item)
    }
    return destination
}

fun <T> Sequence<T>.toList(): List<T> {
    // Copies the filled list into a separate read-only list.
    return toMutableList().toList()
}

fun <T> Sequence<T>.toMutableList(): MutableList<T> {
    return toCollection(ArrayList<T>())
}
