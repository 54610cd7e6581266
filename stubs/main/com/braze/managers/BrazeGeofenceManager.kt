// Stand-in for the Braze SDK's geofence manager (com.braze.managers.BrazeGeofenceManager): the stored geofences.
package com.braze.managers

open class BrazeGeofenceManager {
    val brazeGeofences: MutableList<Any> = mutableListOf()
}
