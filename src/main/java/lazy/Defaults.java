package lazy;

final class Defaults {
    public static final Defaults INSTANCE = new Defaults();

    private Defaults() {
    }

    public static final Version defaultVersion() {
        // Builds a new Version 2.0.21 on every call.
        return new Version(2, 0, 21);
    }
}
