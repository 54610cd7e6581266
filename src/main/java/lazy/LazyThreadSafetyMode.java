package lazy;

public enum LazyThreadSafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    /**
     * Built once from values() when the enum class is initialised.
     */
    private static final bh.a_2 entries = bh.b_2.a(values());
}
