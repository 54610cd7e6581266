package flow;

import kotlinx.coroutines.internal.Symbol;

public final class StateFlowKt {
    /**
     * Shared single instances. getNone and getPending always return these same objects.
     */
    private static final Symbol NONE = new Symbol("NONE");
    private static final Symbol PENDING = new Symbol("PENDING");

    public static final <T> StateFlow<T> stateFlow(T t) {
        // A null initial value is replaced by NullSurrogateKt.NULL, so it is never stored as Java null.
        return new StateFlowImpl<>(t != null ? t : kotlinx.coroutines.flow.internal.NullSurrogateKt.NULL);
    }

    public static final Symbol getNone() {
        return NONE;
    }

    public static final Symbol getPending() {
        return PENDING;
    }
}
