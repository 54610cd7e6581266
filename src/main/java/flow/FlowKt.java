package flow;

import lazy.KotlinUnit;

public final class FlowKt {
    /**
     * Every method in this class delegates unchanged to an internal helper.
     */
    public static final <T> Flow<T> catchFlow(Flow<? extends T> catchFlow, hh.q_2<? super FlowCollector<? super T>, ? super Throwable, ? super zg.d_2<? super KotlinUnit>, ? extends Object> action) {
        return CatchKt.catchFlow(catchFlow, action);
    }

    /**
     * The continuation here is typed for a Throwable result, not for KotlinUnit.
     */
    public static final <T> Object collectSafely(Flow<? extends T> collectSafely, FlowCollector<? super T> flowCollector, zg.d_2<? super Throwable> continuation) {
        return CatchKt.collectCatching(collectSafely, flowCollector, continuation);
    }

    public static final <T> Flow<T> filterFlow(Flow<? extends T> filterFlow, hh.p_2<? super T, ? super zg.d_2<? super Boolean>, ? extends Object> predicate) {
        return FilterKt.filter(filterFlow, predicate);
    }

    public static final <T> Object emitAllFrom(FlowCollector<? super T> emitAllFrom, Flow<? extends T> flow, zg.d_2<? super KotlinUnit> continuation) {
        return CollectKt.collectInto(emitAllFrom, flow, continuation);
    }

    /**
     * Throws the stored exception if the collector is an AbortFlowException, and otherwise just
     * returns.
     */
    public static final void checkAborted(FlowCollector<?> checkAborted) {
        AbortKt.checkAborted(checkAborted);
    }

    public static final <T> Object firstValue(Flow<? extends T> firstValue, zg.d_2<? super T> continuation) {
        return FirstKt.first(firstValue, continuation);
    }

    /**
     * The block runs on each collect, not when the flow is built.
     */
    public static final <T> Flow<T> safeFlow(hh.p_2<? super FlowCollector<? super T>, ? super zg.d_2<? super KotlinUnit>, ? extends Object> block) {
        return FlowBuilders.createFlow(block);
    }
}
