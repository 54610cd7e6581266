/*
 * Pairs a start time with a duration; the duration is zero when none is given.
 */
package com.dynatrace.agent.events.enrichment

import kotlin.time.Duration

data class TimeMetrics(val startTime: Long, val duration: Duration = Duration.ZERO)
