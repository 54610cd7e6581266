package app.core

import kotlin.jvm.internal.Lambda

/**
 * An action the SDK runs when a trigger event matches.
 */
interface TriggerAction

/**
 * A trigger action with its id.
 */
open class BaseTriggerAction(val id: String) : TriggerAction {
    override fun toString(): String = "TriggerAction(id=$id)"
}

/**
 * A trigger action whose content comes from a stored asset bundle.
 */
interface TriggerActionData : TriggerAction {
    val assetBundleTrigger: String
}

/**
 * A trigger action whose message is built from a template kept in local storage.
 */
class TemplatedTriggerAction(id: String, override val assetBundleTrigger: String) : BaseTriggerAction(id), TriggerActionData

/**
 * Runs the actions the trigger manager hands over.
 */
fun interface TriggerActionHandler {
    fun handle(action: TriggerAction)
}

/**
 * Keeps the ids of the last and next triggers and hands actions to actionHandler.
 */
class TriggerManager(val actionHandler: TriggerActionHandler) {
    var lastTriggerId: Int = 0
    var nextTriggerId: Int = 0

    companion object {
        const val TRIGGER_TAG = "Braze v32.1.0 .TriggerManager"
    }
}

class TriggerActionLog(private val action: TriggerAction) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Handling in-app message trigger action: $action"
}

class TriggerIdLog(private val lastId: Int) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Previous trigger id: $lastId"
}

/**
 * A request to the SDK's server.
 */
interface BrazeRequest

/**
 * The request sent when a trigger event fires.
 */
class TriggerRequest : BrazeRequest

/**
 * What the server answered to a request: the triggered actions it sent.
 */
class ServerResponse(val triggeredActions: List<TriggerAction>)

/**
 * An error the server answered with.
 */
interface ResponseError {
    fun getMessage(): String?
}
