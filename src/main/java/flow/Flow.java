package flow;

import lazy.KotlinUnit;

public interface Flow<T> {
    /**
     * The result follows continuation-passing form. collectInto shows how callers read it.
     */
    Object collect(FlowCollector<? super T> flowCollector, zg.d_2<? super KotlinUnit> continuation);
}
