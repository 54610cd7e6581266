package metadata

/**
 * Metadata about the host app that travels with the scan configuration.
 */
data class BoMetadata(
    val scanMetadataInfo: ScanMetadataInfo
)
