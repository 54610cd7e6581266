@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package flow

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.internal.NULL

/**
 * A flow that holds one current value and emits it, then each later distinct value, to every
 * collector. Its collection never completes.
 */
interface StateFlow<T> : Flow<T> {
    val value: T
}

/**
 * Holds its value (null stored as the NULL surrogate) in kotlinx's MutableStateFlow.
 */
internal class StateFlowImpl<T>(initialState: Any) : AbstractFlow<T>(), StateFlow<T> {
    private val state = MutableStateFlow(initialState)

    @Suppress("UNCHECKED_CAST")
    override var value: T
        get() = NULL.unbox(state.value)
        set(value) {
            state.value = value ?: NULL
        }

    override suspend fun doCollect(collector: FlowCollector<in T>) {
        state.collect { collector.emit(NULL.unbox(it)) }
    }
}
