/*
 * Builds a message listing the retained card ids among the cached ones; the retained set keeps its
 * insertion order.
 */
package app.core

import kotlin.jvm.internal.Lambda

class CardRetentionLog(
    cardIds: LinkedHashSet<String>,
    private val cachedCardIds: Set<String>,
) : Lambda<Any>(0), () -> Any {
    private val cardIds: Set<String> = cardIds

    override fun invoke(): Any = "Retaining card ids: $cardIds among cached card ids: $cachedCardIds"
}
