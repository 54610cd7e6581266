package scan

/**
 * Progress events of a scan session, passed on to the result channel's onScanProgress.
 */
enum class ScanProgress {
    FRONT_LOOKS_GOOD,
    BACK_LOOKS_GOOD,
    FRONT_RETAKE,
    BACK_RETAKE,
    SCAN_AGAIN,
    CANCEL
}
