package app.random

/**
 * A Random whose bits come from a java.util.Random.
 */
abstract class RandomSource : Random() {
    abstract fun asJavaRandom(): java.util.Random

    override fun nextBits(bitCount: Int): Int = takeUpperBits(asJavaRandom().nextInt(), bitCount)
    override fun nextInt(): Int = asJavaRandom().nextInt()
    override fun nextInt(until: Int): Int = asJavaRandom().nextInt(until)
    override fun nextLong(): Long = asJavaRandom().nextLong()
}

/**
 * The platform's default source: the calling thread's ThreadLocalRandom.
 */
typealias DefaultRandom = random.threadlocal.ThreadLocalRandomSource
