package random

import java.util.Random

/**
 * Source for Java.Util.Random, thread local random generator
 * 'storage' is the rng holder
 */
class ThreadLocalRandomSource() : RandomBase() {
    val storage = ThreadLocalRandomStorage()
    /**
     * Returns the Random that storage holds for the calling thread.
     */
    override fun random(): Random = storage.get()
}
