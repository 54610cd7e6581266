/*
 * Builds a message that the trigger action has no local assets; the action must be a
 * BaseTriggerAction.
 */
package app.core

import kotlin.jvm.internal.Lambda

class MissingLocalAssets(private val action: TriggerAction) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "No local assets found for action id: ${(action as BaseTriggerAction).id}"
}
