package flow;

import xh.h0_2;

public final class StateFlowKt {
    /**
     * Shared single instances. getNone and getPending always return these same objects.
     */
    private static final h0_2 NONE = new h0_2("NONE");
    private static final h0_2 PENDING = new h0_2("PENDING");

    public static final <T> StateFlow<T> stateFlow(T t) {
        // A null initial value is replaced by wh.h_2.a, so it is never stored as Java null.
        return new StateFlowImpl<>(t != null ? t : wh.h_2.a);
    }

    public static final h0_2 getNone() {
        return NONE;
    }

    public static final h0_2 getPending() {
        return PENDING;
    }
}
