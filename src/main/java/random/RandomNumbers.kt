package random

import java.io.Serializable

/**
 *  Abstract class with utility functions, used by various random generators
 *
 *  it defines random number generation functions that it needs,
 *  but leaves the actual generation of the next random value to its subclasses
 *
 */
abstract class RandomNumbers {
    companion object {
        val fallback = SerializedRandom()
        val shared = platform.Platforms.implementations.defaultRandom()
    }

    abstract fun nextInt2(): Int

    abstract fun nextIntCapped(bound: Int): Int

    abstract fun nextIntBelow(bound: Int): Int

    open fun nextIntRange(from: Int, until: Int): Int {
        RandomMath.checkBounds(from, until)
        val size = until - from

        // A size at or below zero, other than Int.MIN_VALUE, means until - from overflowed Int, so
        // full-range values are drawn until one lands in [from, until).
        if (size <= 0 && size != Int.MIN_VALUE) {
            while (true) {
                val rv = nextInt2()
                if (from <= rv && rv < until) return rv
            }
        }

        // size and -size keeps only the lowest set bit, which equals size only for powers of two:
        // 8 and -8 is 8, but 6 and -6 is 2.
        if ((size and -size) == size) {
            // number of range is power of 2
            return (from + nextIntCapped(RandomMath.fastLog2(size)))
        }

        while (true) {
            // ushr(1) leaves a non-negative 31-bit value, so the remainder is never negative.
            val bits = nextInt2().ushr(1)
            val x = bits % size

            // The sum goes negative through overflow when bits falls in the last incomplete block
            // of size values, and that draw is rejected to keep every remainder equally likely.
            if (bits - x + (size - 1) >= 0) {
                return from + x
            }
        }
    }

    class SerializedRandom : RandomNumbers(), Serializable {
        object SerializedDefault : Serializable {
            private const val serialVersionUID: Long = 0L

            /**
             * Every deserialized copy resolves to the one fallback instance.
             */
            private fun readResolve(): Any = fallback
        }

        /**
         * Only a marker is written, and all draws go through shared.
         */
        private fun writeReplace(): Any = SerializedDefault

        override fun nextIntCapped(bound: Int): Int = shared.nextIntCapped(bound)
        override fun nextInt2(): Int = shared.nextInt2()
        override fun nextIntBelow(bound: Int): Int = shared.nextIntBelow(bound)
        override fun nextIntRange(from: Int, until: Int): Int = shared.nextIntRange(from, until)
    }
}
