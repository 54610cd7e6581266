/*
 * Supplies the text logged when cancelling the scope's child jobs, through one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class CancelScopeChildren : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Cancelling children of BrazeCoroutineScope"
    companion object {
        val instance: CancelScopeChildren = CancelScopeChildren()
    }
}
