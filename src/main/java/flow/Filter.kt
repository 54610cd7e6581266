/*
 * Passes on only the upstream values the predicate answers true for, keeping their order.
 */
@file:JvmName("FilterKt")

package flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Passes on the values for which the predicate answers true, in order.
 */
internal fun <T> filter(flow: Flow<out T>, predicate: (T, Continuation<Boolean>) -> Any?): Flow<T> = object : AbstractFlow<T>() {
    override suspend fun doCollect(collector: FlowCollector<in T>) {
        flow.collect(object : FlowCollector<T> {
            override suspend fun emit(t: T) {
                // suspendCoroutineUninterceptedOrReturn lets the predicate either return its
                // Boolean at once or return the suspension marker and resume the continuation
                // later.
                if (suspendCoroutineUninterceptedOrReturn<Boolean> { predicate(t, it) }) collector.emit(t)
            }
        })
    }
}
