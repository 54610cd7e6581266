@file:JvmName("CatchKt")

package flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * On an upstream failure, runs action with the downstream collector and the failure; failures
 * thrown by the downstream collector itself pass through.
 */
internal fun <T> catchFlow(
    flow: Flow<out T>,
    action: (FlowCollector<in T>, Throwable, Continuation<Unit>) -> Any?,
): Flow<T> = object : AbstractFlow<T>() {
    override suspend fun doCollect(collector: FlowCollector<in T>) {
        val failure = collectCatching(flow, collector)
        if (failure != null) suspendCoroutineUninterceptedOrReturn<Unit> { action(collector, failure, it) }
    }
}

/**
 * Collects the flow into collector and returns the upstream failure, or null when it completed.
 */
internal suspend fun <T> collectCatching(flow: Flow<out T>, collector: FlowCollector<in T>): Throwable? {
    var downstreamFailure: Throwable? = null
    try {
        flow.collect(object : FlowCollector<T> {
            override suspend fun emit(t: T) {
                try {
                    collector.emit(t)
                } catch (e: Throwable) {
                    downstreamFailure = e
                    throw e
                }
            }
        })
    } catch (e: Throwable) {
        if (e === downstreamFailure) throw e
        return e
    }
    return null
}
