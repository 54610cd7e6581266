/*
 * Supplies the log text for starting or resuming a subscription on a MITE value, through one
 * shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class MiteSubscriptionStart : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Received MITE value. Starting/resuming a new subscription"
    companion object {
        val instance: MiteSubscriptionStart = MiteSubscriptionStart()
    }
}
