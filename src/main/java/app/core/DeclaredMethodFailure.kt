/*
 * Supplies the failure text for a quiet declared-method lookup through one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class DeclaredMethodFailure : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Failed getDeclaredMethodQuietly"
    companion object {
        val instance: DeclaredMethodFailure = DeclaredMethodFailure()
    }
}
