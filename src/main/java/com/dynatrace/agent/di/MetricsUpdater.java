/*
 * Contract for writing static and dynamic metric values into a supplied MetricsCache.
 */
package com.dynatrace.agent.di;

import com.dynatrace.agent.metrics.MetricsCache;

public interface MetricsUpdater {
    void updateStaticMetricsInCache(MetricsCache metricsCache);

    void updateDynamicMetricsInCache(MetricsCache metricsCache);
}
