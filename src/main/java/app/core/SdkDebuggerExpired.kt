/*
 * Supplies the text for an SDK debugger expiry time in the past, through one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class SdkDebuggerExpired : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "SDK Debugger expiration time is in the past. Disabling SDK debugging."
    companion object {
        val instance: SdkDebuggerExpired = SdkDebuggerExpired()
    }
}
