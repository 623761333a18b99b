package platform

import random.RandomNumbers
import random2.ThreadRandom

/**
 * Platform choices: the default random generator delegates to ThreadLocalRandom.
 */
object Platforms {
    val implementations = Implementations()

    class Implementations {
        fun defaultRandom(): RandomNumbers = ThreadRandom()
    }
}
