/*
 * Supplies the text for a force close skipped because the SDK is disabled, through one shared
 * instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class ForceCloseSkip : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "SDK is disabled. Not force closing session."
    companion object {
        val instance: ForceCloseSkip = ForceCloseSkip()
    }
}
