/*
 * Fills a metrics cache with device and app facts read from the application context and Android
 * build info. Dynamic values (network type and orientation) are kept apart from static ones (root
 * status, package name, manufacturer, model, OS name and version). This lets callers refresh the
 * dynamic values without recomputing the static ones.
 */
package com.dynatrace.agent.metrics

import android.content.Context
import android.os.Build
import com.dynatrace.agent.common.connectivity.NetworkConnectivityChecker
import com.dynatrace.agent.di.MetricsUpdater
import com.dynatrace.agent.events.enrichment.getStringRepresentation
import com.dynatrace.agent.util.RootDetector

internal class MetricsUpdaterImpl
constructor(
    private val networkConnectivityChecker: NetworkConnectivityChecker,
    private val applicationContext: Context,
    private val isDeviceRooted: (Context) -> Boolean =
        { context ->
            RootDetector.isDeviceRooted(context)
        },
) : MetricsUpdater {
    override fun updateDynamicMetricsInCache(cache: MetricsCache) {
        cache.networkType = networkConnectivityChecker.networkType.getStringRepresentation()
        cache.deviceOrientation = applicationContext.resources.configuration.orientation
    }

    override fun updateStaticMetricsInCache(cache: MetricsCache) {
        cache.deviceIsRooted = isDeviceRooted.invoke(applicationContext)
        cache.bundle = applicationContext.packageName
        cache.deviceManufacturer = Build.MANUFACTURER
        cache.deviceModelIdentifier = Build.MODEL
        cache.osName = "Android"
        cache.osVersion = Build.VERSION.RELEASE
    }
}
