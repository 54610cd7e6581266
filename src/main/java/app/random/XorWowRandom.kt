package app.random

import java.io.Serializable

internal class XorWowRandom(private var x: Int, private var y: Int, private var z: Int, private var w: Int, private var v: Int, addend: Int) : Random(), Serializable {
    private var addend: Int

    /**
     * Since v = seed1.inv(), x and v are never both zero, which satisfies the check below for any
     * seed.
     */
    constructor(seed1: Int, seed2: Int) : this(seed1, seed2, 0, 0, seed1.inv(), (seed1 shl 10) xor (seed2 ushr 4))

    init {
        // An all-zero xorshift state would stay zero forever.
        require((x or y or z or w or v) != 0) { "Initial state must have at least one non-zero element." }
        // This must be set before the warm-up loop, because nextInt reads it.
        this.addend = addend
        // Discard the first outputs to mix the initial state
        for (i in 0..63) nextInt()
    }

    override fun nextBits(bitCount: Int): Int {
        val result = nextInt()
        return takeUpperBits(result, bitCount)
    }

    // Xorshift step over the five state words plus a Weyl sequence addend
    override fun nextInt(): Int {
        var t = x
        t = t xor (t ushr 2)
        x = y
        y = z
        z = w
        val v0 = v
        w = v0
        t = t xor (t shl 1) xor v0 xor (v0 shl 4)
        v = t
        // The Weyl addend grows by 362437 each step and wraps on overflow.
        addend += 362437
        return t + addend
    }

    private companion object
}
