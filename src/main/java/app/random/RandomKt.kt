/*
 * Helpers shared by the Random implementations for seeding, range checks and bit arithmetic.
 */
package app.random

fun fromSeed(seed: Long): Random = XorWowRandom(seed.toInt(), (seed shr 32).toInt())

fun rangeErrorMessage(from: Any, until: Any): String =
    "Random range is empty: [$from, $until)."

public fun checkRange(from: Int, until: Int) {
    require(until > from) { rangeErrorMessage(from, until) }
}

public fun checkRange(from: Long, until: Long) {
    require(until > from) { rangeErrorMessage(from, until) }
}

public fun floorLog2(value: Int): Int {
    return 31 - value.countLeadingZeroBits()
}

public fun takeUpperBits(value: Int, bitCount: Int): Int {
    // -bitCount shr 31 is all ones for bitCount 1..32 and zero for 0, so bitCount 0 returns 0 even
    // though ushr 32 leaves value unchanged.
    return (value ushr (32 - bitCount)) and (-bitCount shr 31)
}
