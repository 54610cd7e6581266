package flow;

import lazy.KotlinUnit;

public interface FlowCollector<T> {
    /**
     * Uses the same continuation-passing result convention as Flow.collect.
     */
    Object emit(T t, zg.d_2<? super KotlinUnit> continuation);
}
