package config

import android.app.Application
import android.content.Context
import com.launchdarkly.sdk.LDContext
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig

/**
 * The scan flow's feature flags, asked of the flag service that initialize reaches with its mobile key,
 * each under its getter's name in kebab case. Without a key (or with an empty one), and for a flag the
 * service does not serve, each keeps its default: front and back both required and scanned, auto capture
 * on, the result screen and Scan Again on.
 */
class CaptureConfig {
    private var client: LDClient? = null

    val isAutoCaptureEnabled: Boolean get() = flag("auto-capture-enabled", true)

    fun initialize(context: Context, mobileKey: String) {
        client = if (mobileKey.isEmpty()) null else LDClient.init(
            context.applicationContext as Application,
            LDConfig.Builder().mobileKey(mobileKey).build(),
            LDContext.builder("onboarding").anonymous(true).build(),
            5
        )
    }

    fun isFrontScanEnabled(): Boolean = flag("front-scan-enabled", true)

    fun isBackScanEnabled(): Boolean = flag("back-scan-enabled", true)

    fun isFrontOnly(): Boolean = flag("front-only", false)

    fun isFrontRequired(): Boolean = flag("front-required", true)

    fun isBackRequired(): Boolean = flag("back-required", true)

    fun isBothRequired(): Boolean = flag("both-required", true)

    fun isResultScreenEnabled(): Boolean = flag("result-screen-enabled", true)

    fun isScanAgainEnabled(): Boolean = flag("scan-again-enabled", true)

    private fun flag(key: String, fallback: Boolean): Boolean = client?.boolVariation(key, fallback) ?: fallback
}
