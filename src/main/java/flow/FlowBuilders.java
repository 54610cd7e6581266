/*
 * createFlow wraps a suspending block in a SafeFlow, which runs the block with the collector each
 * time the flow is collected.
 */
package flow;

import kotlin.Unit;

final class FlowBuilders {
    public static final <T> Flow<T> createFlow(kotlin.jvm.functions.Function2<? super FlowCollector<? super T>, ? super kotlin.coroutines.Continuation<? super Unit>, ? extends Object> block) {
        return new SafeFlow<>(block);
    }
}
