/*
 * Builds a log message from the geofence manager's current geofence count; it reads the size when
 * invoked, not when constructed.
 */
package app.core

import com.braze.managers.BrazeGeofenceManager
import kotlin.jvm.internal.Lambda

class GeofenceStorageAdded(private val geofenceManager: BrazeGeofenceManager) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Added ${geofenceManager.brazeGeofences.size} new geofences to local storage."
}
