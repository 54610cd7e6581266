/*
 * Builds log text reporting the received server-config geofences enabled value.
 */
package app.core

internal class GeofencesEnabledLog(val enabled: Boolean) : Function0<String> {
    override fun invoke(): String {
        return "Geofences enabled server config value $enabled received."
    }
}
