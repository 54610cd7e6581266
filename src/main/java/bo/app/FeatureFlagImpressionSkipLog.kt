/*
 * Log message supplier explaining why an impression for the given feature flag id is skipped.
 */
package bo.app

class FeatureFlagImpressionSkipLog(
    val featureFlagId: String
) : () -> Any {
    override fun invoke(): String =
        "Not logging a Feature Flag impression for Feature Flag with " +
                "id $featureFlagId. The Feature Flag was not part of any matching campaign"
}
