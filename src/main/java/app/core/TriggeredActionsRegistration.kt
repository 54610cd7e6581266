/*
 * Builds a log message giving how many new triggered actions are being registered.
 */
package app.core

import kotlin.jvm.internal.Lambda

class TriggeredActionsRegistration(
    private val triggeredActions: List<TriggerAction>,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Registering ${triggeredActions.size} new triggered actions."
}
