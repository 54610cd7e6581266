package app.math

import app.random.Random

/**
 * Holds the Random that Random.Default forwards to, made by ThrowableSuppressor.defaultPlatformRandom.
 */
class PlatformRandom private constructor(val implementation: Random) {
    companion object {
        val instance = PlatformRandom(ThrowableSuppressor().defaultPlatformRandom())
    }
}
