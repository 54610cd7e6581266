// Stand-in for the Braze SDK's JsonUtils (com.braze.support): JSON helpers.
package com.braze.support

import org.json.JSONObject

object JsonUtils {
    /** Indented text of the object; "" for null. */
    @JvmStatic
    fun getPrettyPrintedString(json: JSONObject?): String = json?.toString(2) ?: ""
}
