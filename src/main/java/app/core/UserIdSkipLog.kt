/*
 * Builds log text with the event's pretty-printed JSON; a non-SdkEvent event makes the cast throw.
 */
package app.core

import com.braze.support.JsonUtils

internal class UserIdSkipLog(val event: Event) : Function0<String> {
    override fun invoke(): String {
        return "Not adding user id to event: ${JsonUtils.getPrettyPrintedString((event as SdkEvent).forJsonPut())}"
    }
}
