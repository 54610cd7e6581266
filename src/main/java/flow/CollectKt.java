package flow;

import kotlin.Unit;

final class CollectKt {
    public static final <T> Object collectInto(FlowCollector<? super T> collectInto, Flow<? extends T> source, kotlin.coroutines.Continuation<? super Unit> continuation) {
        // An aborted collector fails here, before the source starts.
        FlowKt.checkAborted(collectInto);
        Object result = source.collect(collectInto, continuation);
        // The marker is passed back unchanged. Any other result becomes Unit.INSTANCE.
        if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
