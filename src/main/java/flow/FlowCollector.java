/*
 * Receiver of flow values. emit takes one value together with a Continuation and returns an Object
 * result.
 */
package flow;

import kotlin.Unit;

public interface FlowCollector<T> {
    Object emit(T t, kotlin.coroutines.Continuation<? super Unit> continuation);
}
