/*
 * Describes an event that is not published because the SDK is disabled, naming its class and
 * message.
 */
package app.core

import kotlin.jvm.internal.Lambda

class DisabledEventPublish(
    private val eventClass: Class<*>,
    private val message: Any?,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "SDK is disabled. Not publishing event class: ${eventClass.name} and message: $message"
}
