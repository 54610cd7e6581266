@file:JvmName("FirstKt")

package flow

/**
 * The first value of the flow; collection stops once it arrives. An empty flow throws
 * NoSuchElementException.
 */
internal suspend fun <T> first(flow: Flow<out T>): T {
    val found = FirstFound()
    try {
        flow.collect(object : FlowCollector<T> {
            override suspend fun emit(t: T) {
                found.value = t
                throw found
            }
        })
    } catch (e: FirstFound) {
        if (e !== found) throw e
        @Suppress("UNCHECKED_CAST")
        return found.value as T
    }
    throw NoSuchElementException("Expected at least one element")
}

private class FirstFound : Throwable(null, null, false, false) {
    var value: Any? = null
}
