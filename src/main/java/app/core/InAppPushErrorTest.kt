/*
 * Supplies the error text for handling a test in-app message push through one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class InAppPushErrorTest : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Error handling test in-app message push"
    companion object {
        val instance: InAppPushErrorTest = InAppPushErrorTest()
    }
}
