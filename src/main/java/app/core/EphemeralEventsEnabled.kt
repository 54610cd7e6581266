/*
 * Supplies the log text announcing that ephemeral events are enabled, through one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class EphemeralEventsEnabled : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Ephemeral events enabled"
    companion object {
        val instance: EphemeralEventsEnabled = EphemeralEventsEnabled()
    }
}
