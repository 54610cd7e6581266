/*
 * Builds Kotlin Lazy values for Java callers. lazyMode maps this package's LazyThreadSafetyMode to
 * Kotlin's by constant name.
 */
package lazy;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

/**
 * Builds kotlin.Lazy values; the default mode is SYNCHRONIZED.
 */
final class LazyJvm {
    private LazyJvm() {
    }

    static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        return kotlin.LazyKt.lazy(initializer);
    }

    static <T> Lazy<T> lazyMode(LazyThreadSafetyMode mode, Function0<? extends T> initializer) {
        // valueOf throws IllegalArgumentException when a local mode has no Kotlin constant of the
        // same name.
        return kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.valueOf(mode.name()), initializer);
    }
}
