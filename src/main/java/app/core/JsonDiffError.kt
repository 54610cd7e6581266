/*
 * Supplies the text for a JSON exception while creating a diff, through one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class JsonDiffError : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Caught json exception while creating the diff. Returning null"
    companion object {
        val instance: JsonDiffError = JsonDiffError()
    }
}
