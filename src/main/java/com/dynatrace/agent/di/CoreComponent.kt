package com.dynatrace.agent.di

import com.dynatrace.agent.metrics.MetricsCache

/**
 * The agent's shared parts; null until the agent sets one up.
 */
class CoreComponent(val metricsCache: MetricsCache) {
    companion object {
        @Volatile
        private var instance: CoreComponent? = null

        @JvmStatic
        fun getInstance(): CoreComponent? = instance

        @JvmStatic
        fun setInstance(component: CoreComponent?) {
            instance = component
        }
    }
}
