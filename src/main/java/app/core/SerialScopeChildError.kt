/*
 * Builds a log message for an exception raised by a child job, using the throwable's string form.
 */
package app.core

import kotlin.jvm.internal.Lambda

class SerialScopeChildError(private val error: Throwable) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Child job of SerialCoroutineScope got exception: $error"
}
