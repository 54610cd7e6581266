/*
 * Optional that always holds a value: get returns it, isPresent is true, and equality and hash
 * follow the held reference. toString gives Optional.of(value); 13 is the length of "Optional.of("
 * plus the closing parenthesis.
 */
package util.base;

final class Present<T>
        extends Optional<T> {
    private final T reference;

    Present(T reference) {
        this.reference = reference;
    }

    @Override
    public boolean equals(Object object) {
        if ((object instanceof Present))
            return reference.equals(((Present) object).reference);
        return false;
    }

    @Override
    public T get() {
        return reference;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public int hashCode() {
        return 1502476572 + reference.hashCode();
    }

    @Override
    public String toString() {
        String str = String.valueOf(reference);
        return new StringBuilder(13 + str.length()).append("Optional.of(").append(str).append(")").toString();
    }
}
