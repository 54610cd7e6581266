package app.math

import app.random.Random2

/**
 * Holds the Random2 that Random2.Default forwards to, made by ThrowableSuppressor.createStrategy.
 */
class PlatformRandom private constructor(val implementation: Random2) {
    companion object {
        val instance = PlatformRandom(ThrowableSuppressor().createStrategy())
    }
}
