package app.core

/**
 * The event fired when a trigger request has been dispatched.
 */
data class TriggerDispatchCompletedEvent(val request: TriggerRequest)
