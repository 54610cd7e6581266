package com.dynatrace.agent.storage.preference

import android.content.SharedPreferences
import com.dynatrace.agent.metrics.MetricsCache
import org.json.JSONObject

/**
 * Keeps the latest metrics snapshot, as JSON, in preferences.
 */
class MetricsRepository(private val preferences: SharedPreferences) {
    fun setMetrics(metrics: JSONObject) {
        preferences.edit().putString("metrics", metrics.toString()).apply()
    }
}

/**
 * The session's fields followed by the cached metrics that are known.
 */
fun MetricsCache.mapToMetricsDataModel(sessionInfo: Map<String, Any?>): JSONObject = JSONObject().apply {
    sessionInfo.forEach { (key, value) -> putOpt(key, value) }
    putOpt("network_type", networkType)
    putOpt("device.orientation", deviceOrientation)
    putOpt("device.is_rooted", deviceIsRooted)
    putOpt("app.bundle", bundle)
    putOpt("device.manufacturer", deviceManufacturer)
    putOpt("device.model.identifier", deviceModelIdentifier)
    putOpt("os.name", osName)
    putOpt("os.version", osVersion)
}
