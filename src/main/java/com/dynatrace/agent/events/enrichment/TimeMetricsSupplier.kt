/*
 * Turns a TimeMetrics value into start_time and duration enrichment attributes on each supply
 * call.
 */
package com.dynatrace.agent.events.enrichment

class TimeMetricsSupplier(val metrics: TimeMetrics) : AttributeSupplier {
    override fun supply(): List<EnrichmentAttribute> = buildList {
        addAttribute("start_time", metrics.startTime)
        // The duration goes out as a whole-nanosecond count.
        addAttribute("duration", metrics.duration.inWholeNanoseconds)
    }
}
