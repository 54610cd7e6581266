package flow;

import kotlin.Unit;

/**
 * Base of the flows built here: collect hands the collector to doCollect.
 */
public abstract class AbstractFlow<T> implements Flow<T> {

    public abstract Object doCollect(FlowCollector<? super T> collector, kotlin.coroutines.Continuation<? super Unit> continuation);

    @Override
    public final Object collect(FlowCollector<? super T> collector, kotlin.coroutines.Continuation<? super Unit> continuation) {
        return doCollect(collector, continuation);
    }
}
