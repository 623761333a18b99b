package random

/**
 * Bit and range helpers the generators share.
 */
object RandomMath {
    /** The upper bitCount bits of value; 0 when bitCount is 0. */
    fun takeUpperBits(value: Int, bitCount: Int): Int = value.ushr(32 - bitCount) and (-bitCount).shr(31)

    fun checkBounds(from: Int, until: Int) = require(until > from) { "Random range is empty: [$from, $until)." }

    fun fastLog2(value: Int): Int = 31 - Integer.numberOfLeadingZeros(value)
}

/** One java.util.Random per thread. */
class ThreadLocalRandomStorage : ThreadLocal<java.util.Random>() {
    override fun initialValue() = java.util.Random()
}
