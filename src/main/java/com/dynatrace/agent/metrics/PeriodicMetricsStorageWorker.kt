package com.dynatrace.agent.metrics

import com.dynatrace.agent.di.CoreComponent
import com.dynatrace.agent.di.MetricsUpdater
import com.dynatrace.agent.di.SessionInformationProvider
import com.dynatrace.agent.storage.preference.MetricsRepository
import com.dynatrace.agent.storage.preference.mapToMetricsDataModel
import com.dynatrace.android.agent.util.Utility
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Periodically retrieves all available metrics from the [MetricsCache]
 * and persists them into the [com.dynatrace.agent.storage.preference.MetricsRepository].
 *
 * The worker starts periodic collection as soon as [start] is called.
 * It performs static metric updates once, and then repeatedly applies dynamic updates and stores metrics at a configured [interval].
 */
internal class PeriodicMetricsStorageWorker(
    private val sessionProvider: SessionInformationProvider,
    private val metricsUpdater: MetricsUpdater,
    private val metricsRepository: MetricsRepository,
    private val interval: Duration = 5.seconds,
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default),
) {

    private var job: Job? = null

    /**
     * Updates dynamic metrics in the cache and persists the current metrics snapshot,
     * together with the session information, into [metricsRepository].
     */
    private suspend fun obtainMetricsAndStoreIfChanged() {
        // Looked up every cycle. Without CoreComponent this cycle stores nothing, but the loop
        // keeps going.
        val metricsCache = CoreComponent.getInstance()?.metricsCache ?: return

        // Dynamic values are refreshed first so the stored snapshot holds current values.
        metricsUpdater.updateDynamicMetricsInCache(metricsCache)

        val metricsSnapshot = metricsCache.mapToMetricsDataModel(
            sessionProvider.collectSessionInfo(),
        )

        metricsRepository.setMetrics(metricsSnapshot)
    }

    /**
     * Worker execution loop.
     *
     * Before the loop starts, this method applies static metric updates once.
     * After that it repeatedly runs periodic metric collection while the worker
     * job remains active.
     *
     * If [CoreComponent] or [MetricsCache] is not
     * available, execution does not start.
     */
    private suspend fun run() {
        val metricsCache = CoreComponent.getInstance()?.metricsCache ?: run {
            Utility.devLog("dtxEnrichment", "failed to initialize MetricsWorker, CoreComponent not available")
            return
        }
        // Static values are set once here. Later cycles only refresh the dynamic ones.
        metricsUpdater.updateStaticMetricsInCache(metricsCache)
        // The loop runs only while job holds an active Job. stop() clears job, so the loop also
        // ends at its next check.
        while (job?.isActive == true) {
            obtainMetricsAndStoreIfChanged()
            // The delay comes after the store, so the first snapshot is written at once.
            // Cancellation takes effect during this delay.
            delay(interval)
        }
    }

    /**
     * Starts periodic metrics collection, if it is not already running.
     *
     * The worker was already started - then subsequent calls are ignored.
     */
    fun start() {
        // job is null before the first start and after stop(), so start() after stop() launches a
        // new loop.
        if (job == null) {
            // Started only once job is assigned, since the loop reads it.
            job = coroutineScope.launch(start = CoroutineStart.LAZY) { run() }
            job?.start()
        }
    }

    /**
     * Stops periodic metrics collection and drops the worker job reference.
     */
    fun stop() {
        job?.cancel()
        job = null
    }
}
