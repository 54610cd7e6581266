package config

import android.content.Context

/**
 * The scan flow's feature flags. The flag service that initialize hands the mobile key to sends and
 * receives nothing here, so each flag keeps its default: front and back both required and scanned,
 * auto capture on, the result screen and Scan Again on.
 */
class CaptureConfig {
    val isAutoCaptureEnabled: Boolean = true

    fun initialize(context: Context, mobileKey: String) {
    }

    fun isFrontScanEnabled(): Boolean = true

    fun isBackScanEnabled(): Boolean = true

    fun isFrontOnly(): Boolean = false

    fun isFrontRequired(): Boolean = true

    fun isBackRequired(): Boolean = true

    fun isBothRequired(): Boolean = true

    fun isResultScreenEnabled(): Boolean = true

    fun isScanAgainEnabled(): Boolean = true
}
