/*
 * Supplies the log text for requesting Push Max when a session is created because configuration
 * asks for it, through one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class PushMaxSessionRequest : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Requesting Push Max request on session created event due to configuration."
    companion object {
        val instance: PushMaxSessionRequest = PushMaxSessionRequest()
    }
}
