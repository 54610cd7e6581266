package analytics

/**
 * One analytics event of the scan flow: its name and parameters.
 */
data class AnalyticsEvent(
    val name: String,
    val parameters: Map<String, Any?>? = null
)
