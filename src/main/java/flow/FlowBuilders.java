package flow;

import lazy.KotlinUnit;

final class FlowBuilders {
    /**
     * Each call wraps the block in a new SafeFlow. The block runs only when the flow is collected.
     */
    public static final <T> Flow<T> createFlow(hh.p_2<? super FlowCollector<? super T>, ? super zg.d_2<? super KotlinUnit>, ? extends Object> block) {
        return new SafeFlow<>(block);
    }
}
