package config

import android.content.Context

/**
 * The scan flow's feature flags. Each has a default that the flag service may change once initialize
 * has been given its mobile key; the flag service sends and receives nothing here, so the defaults
 * stand: front and back both required and scanned, auto capture on, the result screen and Scan Again on.
 */
class CaptureConfig {
    private var mobileKey: String? = null

    val isAutoCaptureEnabled: Boolean get() = flag("auto-capture", true)

    fun initialize(context: Context, mobileKey: String) {
        this.mobileKey = mobileKey
    }

    fun isFrontScanEnabled(): Boolean = flag("front-scan", true)

    fun isBackScanEnabled(): Boolean = flag("back-scan", true)

    fun isFrontOnly(): Boolean = flag("front-only", false)

    fun isFrontRequired(): Boolean = flag("front-required", true)

    fun isBackRequired(): Boolean = flag("back-required", true)

    fun isBothRequired(): Boolean = flag("both-required", true)

    fun isResultScreenEnabled(): Boolean = flag("result-screen", true)

    fun isScanAgainEnabled(): Boolean = flag("scan-again", true)

    /**
     * Flag values come from the flag service for the mobile key; it holds none, so each flag keeps its
     * default.
     */
    private fun flag(key: String, default: Boolean): Boolean = default
}
