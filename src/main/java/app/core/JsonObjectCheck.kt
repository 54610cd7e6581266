/*
 * Given an index that must be a Number, reports whether that array element is a JSONObject; opt
 * returns null out of range, giving false.
 */
package app.core

import kotlin.jvm.internal.Lambda
import org.json.JSONArray
import org.json.JSONObject

class JsonObjectCheck(private val array: JSONArray) : Lambda<Any>(1), (Any?) -> Any {
    override fun invoke(value: Any?): Any = array.opt((value as Number).toInt()) is JSONObject
}
