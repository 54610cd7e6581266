/*
 * Public entry points for the flow helpers. Each method only forwards its arguments to a
 * package-level implementation class and returns that class's result. safeFlow, catchFlow and
 * filterFlow return new Flow objects, while emitAllFrom, collectSafely and firstValue run a
 * collection under the caller's Continuation.
 */
package flow;

import kotlin.Unit;

public final class FlowKt {
    public static final <T> Flow<T> catchFlow(Flow<? extends T> flow, kotlin.jvm.functions.Function3<? super FlowCollector<? super T>, ? super Throwable, ? super kotlin.coroutines.Continuation<? super Unit>, ? extends Object> action) {
        return CatchKt.catchFlow(flow, action);
    }

    /**
     * The continuation here is typed for a Throwable result, not for Unit.
     */
    public static final <T> Object collectSafely(Flow<? extends T> flow, FlowCollector<? super T> flowCollector, kotlin.coroutines.Continuation<? super Throwable> continuation) {
        return CatchKt.collectCatching(flow, flowCollector, continuation);
    }

    public static final <T> Flow<T> filterFlow(Flow<? extends T> flow, kotlin.jvm.functions.Function2<? super T, ? super kotlin.coroutines.Continuation<? super Boolean>, ? extends Object> predicate) {
        return FilterKt.filter(flow, predicate);
    }

    public static final <T> Object emitAllFrom(FlowCollector<? super T> collector, Flow<? extends T> flow, kotlin.coroutines.Continuation<? super Unit> continuation) {
        // Checks the collector for an abort first and then collects flow into it. Any result other
        // than the suspension marker comes back as Unit.INSTANCE.
        return CollectKt.collectInto(collector, flow, continuation);
    }

    public static final void checkAborted(FlowCollector<?> collector) {
        // Throws the stored exception when collector is an AbortFlowException; otherwise it simply
        // returns.
        AbortKt.checkAborted(collector);
    }

    public static final <T> Object firstValue(Flow<? extends T> flow, kotlin.coroutines.Continuation<? super T> continuation) {
        return FirstKt.first(flow, continuation);
    }

    public static final <T> Flow<T> safeFlow(kotlin.jvm.functions.Function2<? super FlowCollector<? super T>, ? super kotlin.coroutines.Continuation<? super Unit>, ? extends Object> block) {
        // Same as FlowBuilders.createFlow: it returns a SafeFlow around block.
        return FlowBuilders.createFlow(block);
    }
}
