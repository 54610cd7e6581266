/*
 * Supplies the log text for posting a location geofence request through one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class GeofenceRequestPost : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Posting geofence request for location."
    companion object {
        val instance: GeofenceRequestPost = GeofenceRequestPost()
    }
}
