/*
 * Static entry points that forward to LazyJvm: lazyOf takes only an initializer, and lazyOfMode
 * also takes an explicit LazyThreadSafetyMode.
 */
package lazy;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class LazyKt extends LazyBase {
    public static Lazy lazyOf(Function0 initializer) {
        return LazyJvm.lazy(initializer);
    }

    public static Lazy lazyOfMode(LazyThreadSafetyMode mode, Function0 initializer) {
        return LazyJvm.lazyMode(mode, initializer);
    }
}
