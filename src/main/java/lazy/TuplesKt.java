/*
 * to puts its two arguments, in order, into a new kotlin Pair.
 */
package lazy;

import kotlin.Pair;

public final class TuplesKt {
    public static final <A, B> Pair<A, B> to(A a, B b) {
        return new Pair<>(a, b);
    }
}
