package com.dynatrace.agent.storage.db

/**
 * One stored event.
 */
data class EventRecord(val id: Long, val event: String, val timestamp: Long)
