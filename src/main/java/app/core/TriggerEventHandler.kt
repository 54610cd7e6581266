/*
 * Handles an in-app message event: it logs the trigger action, rotates the trigger manager's
 * stored ids and passes the action to the manager's action handler. braze.udm must be
 * BrazeComponents, or the cast throws. Returns Unit.
 */
package app.core

import com.braze.Braze
import com.braze.events.InAppMessageEvent
import com.braze.support.BrazeLogger.brazelog
import kotlin.jvm.internal.Lambda

class TriggerEventHandler(
    private val braze: Braze,
    private val event: InAppMessageEvent,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        val triggerManager = (braze.udm as BrazeComponents).triggerManager
        val action = event.triggerAction
        brazelog(TriggerManager.TRIGGER_TAG, message = TriggerActionLog(action))

        // Swap the two stored ids, log the previous one, then clear it
        val lastId = triggerManager.lastTriggerId
        triggerManager.lastTriggerId = triggerManager.nextTriggerId
        triggerManager.nextTriggerId = lastId
        // Example: with last 5 and next 9, next becomes 5, 5 is logged, then last is set to 0.
        triggerManager.brazelog(message = TriggerIdLog(lastId))

        triggerManager.lastTriggerId = 0
        triggerManager.actionHandler.handle(action)
        return Unit
    }
}
