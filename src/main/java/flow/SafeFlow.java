/*
 * A Flow built from a suspending block: each collection calls the block with the collector and the
 * continuation. The constructor casts the block through the raw Function2 type to drop the
 * wildcard bounds. The cast is unchecked and does nothing at run time.
 */
package flow;

import kotlin.Unit;

final class SafeFlow<T> extends AbstractFlow<T> {
    private final kotlin.jvm.functions.Function2<FlowCollector<? super T>, kotlin.coroutines.Continuation<? super Unit>, Object> block;

    public SafeFlow(kotlin.jvm.functions.Function2<? super FlowCollector<? super T>, ? super kotlin.coroutines.Continuation<? super Unit>, ? extends Object> block) {
        this.block = (kotlin.jvm.functions.Function2<FlowCollector<? super T>, kotlin.coroutines.Continuation<? super Unit>, Object>) (kotlin.jvm.functions.Function2) block;
    }

    @Override
    public Object doCollect(FlowCollector<? super T> collector, kotlin.coroutines.Continuation<? super Unit> continuation) {
        // A block that suspends returns COROUTINE_SUSPENDED, so the caller suspends as well, and
        // any value the block completes with is discarded.
        Object result = this.block.invoke(collector, continuation);
        // The marker is passed back unchanged. Any other result from the block becomes
        // Unit.INSTANCE.
        if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
