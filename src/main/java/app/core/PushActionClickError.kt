/*
 * Supplies the error text for a failed push action click log, through one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class PushActionClickError : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Failed to log push notification action clicked."
    companion object {
        val instance: PushActionClickError = PushActionClickError()
    }
}
