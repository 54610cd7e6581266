package flow;

import kotlin.Unit;

final class CollectKt {
    public static final <T> Object collectInto(FlowCollector<? super T> collector, Flow<? extends T> source, kotlin.coroutines.Continuation<? super Unit> continuation) {
        // An aborted collector fails here, before the source starts.
        FlowKt.checkAborted(collector);
        Object result = source.collect(collector, continuation);
        // The marker is passed back unchanged. Any other result becomes Unit.INSTANCE.
        if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
