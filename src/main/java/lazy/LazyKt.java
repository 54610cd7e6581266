package lazy;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class LazyKt extends LazyBase {
    /**
     * Both methods only delegate to LazyJvm. lazyOfMode lets the caller choose the thread-safety
     * mode.
     */
    public static Lazy lazyOf(Function0 lazyFor) {
        return LazyJvm.lazy(lazyFor);
    }

    public static Lazy lazyOfMode(LazyThreadSafetyMode mode, Function0 lazyOfMode) {
        return LazyJvm.lazyMode(mode, lazyOfMode);
    }
}
