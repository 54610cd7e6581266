/*
 * Builds a log message giving how many triggered actions the server response contains.
 */
package app.core

import kotlin.jvm.internal.Lambda

class TriggeredActionsFound(
    private val response: ServerResponse,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Found ${response.triggeredActions.size} triggered actions in server response."
}
