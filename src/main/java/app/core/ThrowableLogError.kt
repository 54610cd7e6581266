/*
 * Supplies the error text for a failure to log a throwable, through one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class ThrowableLogError : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Failed to log throwable."
    companion object {
        val instance: ThrowableLogError = ThrowableLogError()
    }
}
