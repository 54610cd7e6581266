/*
 * Defines an abstract random source whose subclasses supply nextInt and nextBits, while the
 * bounded overloads turn raw draws into uniform values in [from, until). They use a direct bit
 * draw for power-of-two sizes, rejection sampling otherwise, and repeated full draws when until -
 * from overflows. The companion Default forwards every call to one implementation taken from
 * PlatformRandom.
 */
package app.random

import app.math.PlatformRandom
import java.io.Serializable

abstract class Random {

    abstract fun nextInt(): Int

    open fun nextInt(until: Int): Int = nextInt(0, until)

    open fun nextInt(from: Int, until: Int): Int {
        checkRange(from, until)
        val n = until - from
        // n is zero or negative when the range is wider than Int.MAX_VALUE. The exception is
        // Int.MIN_VALUE, meaning exactly 2^31 wide (e.g. from = -1, until = Int.MAX_VALUE), which
        // passes as a power of two and gets nextBits(31).
        if (n <= 0 && n != Int.MIN_VALUE) {
            // The range does not fit into a positive Int: draw until a value falls inside it
            while (true) {
                val value = nextInt()
                if (value >= from && value < until) return value
            }
        }
        val offset: Int
        // n and -n keeps only the lowest set bit, so it equals n only for powers of two; for n =
        // 8, floorLog2 gives 3 and nextBits(3) yields 0..7.
        if ((n and -n) == n) {
            offset = nextBits(floorLog2(n))
        } else {
            // Rejection sampling to avoid modulo bias
            var bits: Int
            var remainder: Int
            do {
                bits = nextInt() ushr 1
                remainder = bits % n
            } while (bits - remainder + (n - 1) < 0)
            offset = remainder
        }
        return from + offset
    }

    open fun nextLong(): Long = (nextInt().toLong() shl 32) + nextInt()

    open fun nextLong(from: Long, until: Long): Long {
        checkRange(from, until)
        val n = until - from
        if (n > 0L) {
            val offset: Long
            if ((n and -n) == n) {
                val low = n.toInt()
                val high = (n ushr 32).toInt()
                // For n = 2^k, k < 32 needs nextBits(k) read as unsigned, k > 32 draws k - 32
                // upper bits plus a full lower word, and k = 32 (high == 1) is one unsigned
                // nextInt.
                offset = if (low != 0) {
                    nextBits(floorLog2(low)).toLong() and 0xFFFFFFFFL
                } else if (high != 1) {
                    (nextBits(floorLog2(high)).toLong() shl 32) + (nextInt().toLong() and 0xFFFFFFFFL)
                } else {
                    nextInt().toLong() and 0xFFFFFFFFL
                }
            } else {
                // Rejection sampling to avoid modulo bias
                var bits: Long
                var remainder: Long
                do {
                    bits = nextLong() ushr 1
                    remainder = bits % n
                } while (bits - remainder + (n - 1L) < 0L)
                offset = remainder
            }
            return from + offset
        }
        // The range does not fit into a positive Long: draw until a value falls inside it
        while (true) {
            val value = nextLong()
            if (value >= from && value < until) return value
        }
    }

    abstract fun nextBits(bitCount: Int): Int

    companion object Default : Random(), Serializable {
        private val implementation: Random = PlatformRandom.instance.implementation

        override fun nextBits(bitCount: Int): Int = implementation.nextBits(bitCount)
        override fun nextInt(): Int = implementation.nextInt()
        override fun nextInt(until: Int): Int = implementation.nextInt(until)
        override fun nextInt(from: Int, until: Int): Int = implementation.nextInt(from, until)
        override fun nextLong(): Long = implementation.nextLong()
        override fun nextLong(from: Long, until: Long): Long = implementation.nextLong(from, until)
    }
}
