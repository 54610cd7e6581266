package flow;

import lazy.KotlinUnit;

final class CollectKt {
    public static final <T> Object collectInto(FlowCollector<? super T> collectInto, Flow<? extends T> source, zg.d_2<? super KotlinUnit> continuation) {
        // An aborted collector fails here, before the source starts.
        FlowKt.checkAborted(collectInto);
        Object result = source.collect(collectInto, continuation);
        // The marker is passed back unchanged. Any other result becomes KotlinUnit.INSTANCE.
        if (result == ah.b_2.e()) {
            return result;
        }
        return KotlinUnit.INSTANCE;
    }
}
