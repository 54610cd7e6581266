package flow;

import lazy.KotlinUnit;

final class SafeFlow<T> extends AbstractFlow<T> {
    private final hh.p_2<FlowCollector<? super T>, zg.d_2<? super KotlinUnit>, Object> block;

    public SafeFlow(hh.p_2<? super FlowCollector<? super T>, ? super zg.d_2<? super KotlinUnit>, ? extends Object> block) {
        // The unchecked cast through the raw type drops the wildcards so that invoke can take the
        // collector directly.
        this.block = (hh.p_2<FlowCollector<? super T>, zg.d_2<? super KotlinUnit>, Object>) (hh.p_2) block;
    }

    @Override
    public Object doCollect(FlowCollector<? super T> collector, zg.d_2<? super KotlinUnit> continuation) {
        Object result = this.block.invoke(collector, continuation);
        // The marker is passed back unchanged. Any other result from the block becomes
        // KotlinUnit.INSTANCE.
        if (result == ah.b_2.e()) {
            return result;
        }
        return KotlinUnit.INSTANCE;
    }
}
