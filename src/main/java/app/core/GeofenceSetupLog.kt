/*
 * Builds log text on invocation, reporting the geofence setup's re-registration flag.
 */
package app.core

internal class GeofenceSetupLog(val reRegisterGeofences: Boolean) : Function0<String> {
    override fun invoke(): String =
        "Setting up geofences in setUpGeofences with reRegisterGeofences: $reRegisterGeofences"
}
