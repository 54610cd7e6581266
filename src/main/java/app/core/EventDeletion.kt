/*
 * Builds a log message for deleting a stored event, naming its uid.
 */
package app.core

import kotlin.jvm.internal.Lambda

class EventDeletion(private val eventUid: String) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Deleting event from storage with uid $eventUid"
}
