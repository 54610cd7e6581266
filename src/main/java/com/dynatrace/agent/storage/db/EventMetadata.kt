/*
 * Carries an event's ID, timestamp, priority flag and size in bytes together.
 */
package com.dynatrace.agent.storage.db

data class EventMetadata(
    val id: Long,
    val timestamp: Long,
    val isPriorityData: Boolean,
    val eventSizeBytes: Int,
)
