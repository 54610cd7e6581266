/*
 * Supplies the text for an in-app message with no remote assets to prefetch, through one shared
 * instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class NoPrefetchAssets : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "In-app message has no remote assets for prefetch. Returning empty list."
    companion object {
        val instance: NoPrefetchAssets = NoPrefetchAssets()
    }
}
