/*
 * Supplies the calling thread's ThreadLocalRandom; nextIntRange returns a value from from,
 * inclusive, up to until, exclusive, and throws if from is not below until.
 */
package random2

import random.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadRandom : RandomBase() {
    override fun random(): Random {
        return ThreadLocalRandom.current()
    }

    override fun nextIntRange(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }
}
