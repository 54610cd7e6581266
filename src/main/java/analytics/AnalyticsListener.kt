package analytics

/**
 * Receives the scan flow's analytics events (set on ScanManager.setEventObserver).
 */
interface AnalyticsListener {
    fun onEvent(response: AnalyticsEvent)
}
