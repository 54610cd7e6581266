/*
 * On invoke, builds a nested custom attribute merge event whose data holds the key and the JSON
 * value under "key" and "value".
 */
package app.core

import kotlin.jvm.internal.Lambda
import org.json.JSONObject

class NestedAttributeMerge(
    private val key: String,
    private val value: JSONObject,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        val eventData = JSONObject().put("key", key).put("value", value)
        return BrazeEvent(
            EventType.NESTED_CUSTOM_ATTRIBUTE_MERGE,
            eventData,
        )
    }
}
