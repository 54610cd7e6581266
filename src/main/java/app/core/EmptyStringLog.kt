/*
 * Supplies an empty message text through one shared companion instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class EmptyStringLog : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = ""
    companion object {
        val instance: EmptyStringLog = EmptyStringLog()
    }
}
