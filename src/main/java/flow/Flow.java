/*
 * Interface for a source of values that is collected into a FlowCollector under a coroutine
 * Continuation.
 */
package flow;

import kotlin.Unit;

public interface Flow<T> {
    Object collect(FlowCollector<? super T> flowCollector, kotlin.coroutines.Continuation<? super Unit> continuation);
}
