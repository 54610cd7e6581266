/*
 * Null-tolerant helpers: equal(null, null) is true, equal(null, x) is false, and hash follows
 * Arrays.hashCode over the values in order.
 */
package util.base;

import java.util.Arrays;

final class NullSafeObjects {
    private NullSafeObjects() {
    }

    static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
