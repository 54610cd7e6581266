package metadata

/**
 * The brand and branch (state and site) a scan is made for.
 */
data class ScanMetadataInfo(
    val brand: ScanBrand,
    val brandValue: String,
    val branchCode: String?,
    val branchValue: String?
)
