// Stand-in for the Braze SDK's geofence manager (com.braze.managers.BrazeGeofenceManager): the stored geofences.
package com.braze.managers

import android.util.Log

open class BrazeGeofenceManager {
    val brazeGeofences: MutableList<Any> = mutableListOf()

    /** Asks for fresh geofences; a forced request ignores the rate limit. */
    open fun requestGeofenceRefresh(force: Boolean) {
        Log.d("Braze v32.1.0 .BrazeGeofenceManager", "Geofence refresh requested (force=$force)")
    }
}
