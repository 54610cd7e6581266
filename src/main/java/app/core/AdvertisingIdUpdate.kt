/*
 * Builds a log message text showing the advertising ID and the limit-ad-tracking flag.
 */
package app.core

import kotlin.jvm.internal.Lambda

class AdvertisingIdUpdate(
    private val advertisingId: String,
    private val limitAdTracking: Boolean,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Setting Google Advertising ID: $advertisingId and limit-ad-tracking: $limitAdTracking"
}
