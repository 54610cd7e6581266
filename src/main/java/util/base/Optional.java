package util.base;

/**
 * A reference that may be absent; Present is the holding case.
 */
public abstract class Optional<T> {
    Optional() {
    }

    public abstract boolean isPresent();

    public abstract T get();
}
