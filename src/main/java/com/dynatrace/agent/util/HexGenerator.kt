package com.dynatrace.agent.util

import java.security.SecureRandom

object HexGenerator {
    private val random = SecureRandom()

    /**
     * A random lower-case hex string of the given length.
     */
    fun generateRandomHex(length: Int): String = buildString(length) {
        repeat(length) { append("0123456789abcdef"[random.nextInt(16)]) }
    }
}
