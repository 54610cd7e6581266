/*
 * Holds an app's version code and optional version name.
 */
package com.dynatrace.agent.metrics

data class AppVersion(
    val versionCode: Long,
    val versionName: String?,
)
