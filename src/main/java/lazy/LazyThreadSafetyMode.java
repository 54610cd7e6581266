/*
 * Three modes for lazy initialization; entries holds them in declaration order.
 */
package lazy;

public enum LazyThreadSafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    private static final kotlin.enums.EnumEntries<LazyThreadSafetyMode> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
