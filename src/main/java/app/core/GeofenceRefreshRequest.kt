/*
 * On invoke, asks the geofence manager in braze.udm, which must be BrazeComponents, to refresh
 * geofences with the force flag; returns Unit.
 */
package app.core

import com.braze.Braze
import kotlin.jvm.internal.Lambda

class GeofenceRefreshRequest(private val braze: Braze, private val force: Boolean) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        (braze.udm as BrazeComponents).geofenceManager.requestGeofenceRefresh(force)
        return Unit
    }
}
