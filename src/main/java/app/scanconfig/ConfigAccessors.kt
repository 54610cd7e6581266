/*
 * Top-level entry points for the scan configuration, where most functions forward to the
 * ScanAppConfiguration companion while loadConfig parses the stored JSON itself.
 */
package app.scanconfig

import app.prefs.getPref
import app.util.DebugLog
import com.google.gson.Gson

fun loadConfig(): ScanAppConfiguration {
    val scanAppConfig = "pref_scan_app_config".getPref()

    // Reads the same preference key as the companion. If it is missing or Gson throws, the `!!`
    // throws NullPointerException, after the stack trace is printed when DebugLog is enabled.
    return scanAppConfig?.let {
        runCatching {
            Gson().fromJson(it, ScanAppConfiguration::class.java)
        }.onFailure {
            if (DebugLog.isEnabled()) it.printStackTrace()
        }.getOrNull()
    }!!
}

fun getBaseUploadUrl() = ScanAppConfiguration.getBaseUploadUrl()

fun getUploadApiKey() = ScanAppConfiguration.getUploadApiKey()

fun getBaseScanUrl() = ScanAppConfiguration.getBaseScanUrl()

fun getScanApiKey() = ScanAppConfiguration.getScanApiKey()

fun getRetryCount() = ScanAppConfiguration.getRetryCount()

fun getParams() = ScanAppConfiguration.getParams()

fun getLaunchDarklyMobileKey() = ScanAppConfiguration.getLaunchDarklyMobileKey()

fun getDynatraceApplicationId() = ScanAppConfiguration.getDynatraceApplicationId()

fun getDynatraceBeaconUrl() = ScanAppConfiguration.getDynatraceBeaconUrl()
