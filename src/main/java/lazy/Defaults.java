/*
 * Singleton holder whose defaultVersion builds a new KotlinVersion from three fixed numbers on
 * every call.
 */
package lazy;

import kotlin.KotlinVersion;

final class Defaults {
    public static final Defaults INSTANCE = new Defaults();

    private Defaults() {
    }

    public static final KotlinVersion defaultVersion() {
        return new KotlinVersion(2, 0, 21);
    }
}
