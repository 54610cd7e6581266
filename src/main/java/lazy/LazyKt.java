package lazy;

public final class LazyKt extends LazyBase {
    /**
     * Both methods only delegate to LazyJvm. lazyOfMode lets the caller choose the thread-safety
     * mode.
     */
    public static LazyValue lazyOf(hh.a_2 lazyFor) {
        return LazyJvm.lazy(lazyFor);
    }

    public static LazyValue lazyOfMode(LazyThreadSafetyMode mode, hh.a_2 lazyOfMode) {
        return LazyJvm.lazyMode(mode, lazyOfMode);
    }
}
