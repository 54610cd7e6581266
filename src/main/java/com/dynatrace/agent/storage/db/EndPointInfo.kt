/*
 * Holds an application ID and its URL together as one value, compared by content.
 */
package com.dynatrace.agent.storage.db

data class EndPointInfo(
    val applicationId: String,
    val url: String,
)
