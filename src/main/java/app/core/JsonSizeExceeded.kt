/*
 * Builds a size-exceeded message from the character length of the value's string form and a fixed
 * limit.
 */
package app.core

import kotlin.jvm.internal.Lambda

class JsonSizeExceeded(private val value: Any) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "JSON Object size (${value.toString().length} bytes) exceeds 76800"
}
