package util.base;

final class UncheckedCasts {
    private UncheckedCasts() {
    }

    /**
     * Returns the value as it is; a cached null stays null.
     */
    static <T> T toNonNull(T value) {
        return value;
    }
}
