/*
 * Builds a log message saying the trigger action's id is always eligible; the action must be a
 * BaseTriggerAction, or the cast throws.
 */
package app.core

import kotlin.jvm.internal.Lambda

class AlwaysEligibleAction(private val action: TriggerAction) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        val id = (action as BaseTriggerAction).id
        return "Triggered action id $id always eligible via configuration. Returning true for eligibility status"
    }
}
