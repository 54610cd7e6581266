package metadata

/**
 * Brand of the app a scan is made from.
 */
enum class ScanBrand {
    Retail
}
