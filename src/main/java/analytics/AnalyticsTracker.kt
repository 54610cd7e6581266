/*
 * Wraps each scan-flow action in an AnalyticsEvent and hands it to ScanManager.publishEvent. The
 * click and shown events carry no parameters, while trackEvent attaches success and errorCode.
 */
package analytics

import scan.ScanManager

/**
 * Builds the scan flow's analytics events and publishes them through ScanManager.
 */
object AnalyticsTracker {

    /**
     * Sends the same event as trackEvent and only forwards its arguments.
     */
    fun logEvent(name: String, success: Boolean, errorCode: String) {
        trackEvent(name, success, errorCode)
    }

    fun trackEvent(name: String, success: Boolean, errorCode: String) {
        ScanManager.publishEvent(
            AnalyticsEvent(name, mapOf("success" to success, "errorCode" to errorCode))
        )
    }

    fun trackScanAgainClicked() {
        ScanManager.publishEvent(AnalyticsEvent("ScanAgainClicked"))
    }

    fun trackProceedManuallyClicked() {
        ScanManager.publishEvent(AnalyticsEvent("ProceedManuallyClicked"))
    }

    fun trackScanResultShown() {
        ScanManager.publishEvent(AnalyticsEvent("ScanResultShown"))
    }
}
