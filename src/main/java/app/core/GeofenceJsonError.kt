/*
 * Builds the error text for geofence JSON that failed to deserialize, including the JSON itself.
 */
package app.core

import kotlin.jvm.internal.Lambda
import org.json.JSONObject

class GeofenceJsonError(private val json: JSONObject) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Failed to deserialize geofence Json due to JSONException: $json"
}
