/*
 * Supplies the error text for a failed feature flag refresh through one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class FeatureFlagsRefreshError : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Failed to refresh feature flags."
    companion object {
        val instance: FeatureFlagsRefreshError = FeatureFlagsRefreshError()
    }
}
