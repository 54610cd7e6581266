/*
 * Supplies the message for a blank image URL bitmap request through one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class BlankImageUrlError : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Cannot retrieve bitmap with blank image url"
    companion object {
        val instance: BlankImageUrlError = BlankImageUrlError()
    }
}
