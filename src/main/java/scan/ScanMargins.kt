package scan

/**
 * How close the document's edges must come to the target box to count as in focus.
 */
enum class ScanMargins {
    STRICT,
    LENIENT
}
