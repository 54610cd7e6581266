package scan

/**
 * Receives a scan session's progress, its final result, and a reset when the scan starts over.
 */
interface ScanListener<T> {
    fun onScanProgress(scanProgress: ScanProgress)

    /**
     * [success] tells whether the session was completed; failures pass false.
     */
    fun onScanResult(scanResult: ScanResult<T>, success: Boolean = false)

    fun onScanReset()
}
