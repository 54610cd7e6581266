/*
 * Builds a log message stating the in-app message duration in milliseconds.
 */
package app.core

import kotlin.jvm.internal.Lambda

class InAppDurationSet(private val durationMillis: Int) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Set in-app message duration to $durationMillis milliseconds."
}
