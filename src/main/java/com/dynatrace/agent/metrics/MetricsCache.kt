package com.dynatrace.agent.metrics

/**
 * The latest device metrics; a value not yet known is null.
 */
class MetricsCache {
    @Volatile var networkType: String? = null
    @Volatile var deviceOrientation: Int? = null
    @Volatile var deviceIsRooted: Boolean? = null
    @Volatile var bundle: String? = null
    @Volatile var deviceManufacturer: String? = null
    @Volatile var deviceModelIdentifier: String? = null
    @Volatile var osName: String? = null
    @Volatile var osVersion: String? = null
}
