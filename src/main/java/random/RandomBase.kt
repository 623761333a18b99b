package random

import java.util.Random

/**
 * Abstract class for other random generators
 * provides the Java.Util.Random rng
 */
abstract class RandomBase : RandomNumbers() {
    /**
     * Subclasses choose the java.util.Random instance that every draw uses.
     */
    abstract fun random(): Random

    override fun nextInt2(): Int = random().nextInt()

    override fun nextIntCapped(bound: Int): Int = RandomMath.takeUpperBits(random().nextInt(), bound)

    override fun nextIntBelow(bound: Int): Int = random().nextInt(bound)
}
