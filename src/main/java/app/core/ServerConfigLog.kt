/*
 * Builds a log message holding the server config JSON, pretty-printed by JsonUtils.
 */
package app.core

import com.braze.support.JsonUtils
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

class ServerConfigLog(private val config: JSONObject) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Got server config: ${JsonUtils.getPrettyPrintedString(config)}"
}
