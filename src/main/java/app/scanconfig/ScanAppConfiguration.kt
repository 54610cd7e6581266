/*
 * Holds the URLs, API keys and tuning values the scan SDK needs, checks them on construction, and
 * persists them as JSON in a preference. saveConfig serialises a configuration under one key, and
 * each static getter re-reads and re-parses that preference on every call. Until saveConfig has
 * run, the getters return only null or their defaults.
 */
package app.scanconfig

import metadata.BoMetadata
import app.prefs.getPref
import app.prefs.putPrefByKey
import app.util.DebugLog
import app.util.toJson
import com.google.gson.Gson

data class ScanAppConfiguration(
    private var baseUploadUrl: String?,
    private var uploadApiKey: String?,
    private var baseScanUrl: String?,
    private var scanApiKey: String?,
    private var retryCount: Int? = 3,
    private var imageQuality: Int? = 100,
    private var manualRetryOption: Int? = 3,
    private var params: Map<String, Any?>? = null,
    private var launchDarklyMobileKey: String? = null,
    private var dynatraceApplicationId: String = "YOUR_DYNATRACE_APPLICATION_ID",
    private var dynatraceBeaconUrl: String = "https://beacon.example/mbeacon",
    val boMetadata: BoMetadata
) {

    /**
     * Runs on every constructor call, so a constructed instance has the four required values and
     * both base URLs ending in '/', e.g. a base of "v1" becomes "v1/".
     */
    init {
        // A null or blank value is rejected here, so the `!!` below never throws.
        if (baseUploadUrl.isNullOrBlank()) throw RuntimeException("A Base Upload Url must be supplied to the SDK via ScanAppConfiguration")
        if (uploadApiKey.isNullOrBlank()) throw RuntimeException("An Upload API Key must be supplied to the SDK via ScanAppConfiguration")
        if (baseScanUrl.isNullOrBlank()) throw RuntimeException("A Base Scan Url must be supplied to the SDK via ScanAppConfiguration")
        if (scanApiKey.isNullOrBlank()) throw RuntimeException("An Scan API Key must be supplied to the SDK via ScanAppConfiguration")

        // Both base URLs are used as prefixes, so they must end with a slash
        if (!baseUploadUrl!!.endsWith("/")) baseUploadUrl += "/"
        if (!baseScanUrl!!.endsWith("/")) baseScanUrl += "/"
    }

    companion object {
        private const val PREF_SCAN_APP_CONFIG = "pref_scan_app_config"

        private var current: ScanAppConfiguration? = null

        /**
         * Returns null when nothing is stored or parsing throws; the error is only printed, and
         * only when DebugLog is enabled.
         */
        private fun loadConfig(): ScanAppConfiguration? {
            val scanAppConfig = PREF_SCAN_APP_CONFIG.getPref()

            return scanAppConfig?.let {
                runCatching {
                    Gson().fromJson(it, ScanAppConfiguration::class.java)
                }.onFailure {
                    if (DebugLog.isEnabled()) it.printStackTrace()
                }.getOrNull()
            }
        }

        /**
         * Keeps the instance in current and writes its JSON form, so later getters see it through
         * loadConfig.
         */
        fun saveConfig(scanAppConfiguration: ScanAppConfiguration) {
            current = scanAppConfiguration
            putPrefByKey(scanAppConfiguration.toJson(), PREF_SCAN_APP_CONFIG)
        }

        fun getBaseUploadUrl() = loadConfig()?.baseUploadUrl

        fun getUploadApiKey() = loadConfig()?.uploadApiKey

        fun getBaseScanUrl() = loadConfig()?.baseScanUrl

        fun getScanApiKey() = loadConfig()?.scanApiKey

        /**
         * Falls back to 3 when no config is stored, parsing fails or retryCount is null.
         */
        fun getRetryCount() = loadConfig()?.retryCount ?: 3

        fun getParams() = loadConfig()?.params

        fun getLaunchDarklyMobileKey() = loadConfig()?.launchDarklyMobileKey

        fun getDynatraceApplicationId() = loadConfig()?.dynatraceApplicationId

        fun getDynatraceBeaconUrl() = loadConfig()?.dynatraceBeaconUrl
    }
}
