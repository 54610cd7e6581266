/*
 * Supplies the text for a null content card JSON string through one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class NullContentCardJson : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Cannot deserialize null content card json string. Returning null."
    companion object {
        val instance: NullContentCardJson = NullContentCardJson()
    }
}
