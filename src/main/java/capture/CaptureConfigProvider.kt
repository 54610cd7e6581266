package capture

import config.CaptureConfig

/**
 * Holds the one set of feature flags the whole scan flow reads.
 */
object CaptureConfigProvider {
    private val config = CaptureConfig()

    fun getConfig(): CaptureConfig = config
}
