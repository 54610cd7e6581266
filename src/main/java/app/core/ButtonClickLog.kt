/*
 * Builds a log message naming the clicked button id and its trigger id.
 */
package app.core

import kotlin.jvm.internal.Lambda

class ButtonClickLog(private val buttonId: String, private val triggerId: String) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Logged button click for button id: $buttonId and trigger id: $triggerId"
}
