/*
 * Supplier wrappers whose value is either computed on the first get and reused afterwards, or
 * fixed from the start. memoize picks the wrapper: an already memoizing supplier is returned
 * unchanged, a Serializable one gets the serializable wrapper and any other gets the plain one.
 */
package util.base;

import java.io.Serializable;
import java.util.Objects;

public final class Suppliers {
    public static <T> Supplier<T> memoize(Supplier<T> paramSupplier) {
        if (((paramSupplier instanceof MemoizingSupplier))
                || ((paramSupplier instanceof SerializingMemoizingSupplier)))
            return paramSupplier;
        if ((paramSupplier instanceof Serializable))
            return new SerializingMemoizingSupplier<>(paramSupplier);
        return new MemoizingSupplier<>(paramSupplier);
    }

    public static <T> Supplier<T> ofInstance(T paramT) {
        return new SupplierOfInstance<>(paramT);
    }

    static class MemoizingSupplier<T>
            implements Supplier<T> {
        /**
         * Volatile and written after value, so a thread that reads it as true also sees the cached
         * value without taking the lock.
         */
        volatile boolean initialized;
        volatile Supplier<T> delegate;
        T value;

        MemoizingSupplier(Supplier<T> paramSupplier) {
            delegate = Preconditions.checkNotNull(paramSupplier);
        }

        @Override
        public T get() {
            // Double-checked locking: the unlocked read skips the lock once the value exists, and
            // the locked read keeps two threads from both calling the delegate. If the delegate
            // throws, initialized stays false and the next get tries again.
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        Objects.requireNonNull(delegate);
                        T result = value = delegate.get();
                        initialized = true;
                        // the delegate is released once its value has been cached
                        delegate = null;
                        return result;
                    }
                }
            }
            return UncheckedCasts.toNonNull(value);
        }

        @Override
        public String toString() {
            // Shows the delegate until it is released, then the cached value. 25 is the length of
            // the fixed text around the value, and 19 the length of the text around the shown
            // part.
            Object shown = delegate;
            if (shown == null) {
                String valueString = String.valueOf(value);
                shown = new StringBuilder(25 + valueString.length()).append("<supplier that returned ").append(valueString).append(">").toString();
            }
            String shownString = String.valueOf(shown);
            return new StringBuilder(19 + shownString.length()).append("Suppliers.memoize(").append(shownString).append(")").toString();
        }
    }

    static class SerializingMemoizingSupplier<T>
            implements Supplier<T>, Serializable {
        /**
         * Kept after the value is computed, so a deserialized copy, whose transient value and flag
         * start unset, can compute the value again.
         */
        final Supplier<T> delegate;
        transient volatile boolean initialized;
        transient T value;

        SerializingMemoizingSupplier(Supplier<T> paramSupplier) {
            delegate = Preconditions.checkNotNull(paramSupplier);
        }

        @Override
        public T get() {
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        T result = value = delegate.get();
                        initialized = true;
                        return result;
                    }
                }
            }
            return UncheckedCasts.toNonNull(value);
        }

        @Override
        public String toString() {
            Object shown = delegate;
            // Uses the flag rather than the delegate because this delegate is never released.
            if (initialized) {
                String valueString = String.valueOf(value);
                shown = new StringBuilder(25 + valueString.length()).append("<supplier that returned ").append(valueString).append(">").toString();
            }
            String shownString = String.valueOf(shown);
            return new StringBuilder(19 + shownString.length()).append("Suppliers.memoize(").append(shownString)
                    .append(")").toString();
        }
    }

    private static class SupplierOfInstance<T>
            implements Supplier<T>, Serializable {
        final T instance;

        SupplierOfInstance(T paramT) {
            instance = paramT;
        }

        @Override
        public boolean equals(Object paramObject) {
            if ((paramObject instanceof SupplierOfInstance)) {
                SupplierOfInstance that = (SupplierOfInstance) paramObject;
                // Two instances are equal when their held values are equal by
                // NullSafeObjects.equal.
                return NullSafeObjects.equal(instance, that.instance);
            }
            return false;
        }

        @Override
        public T get() {
            return instance;
        }

        @Override
        public int hashCode() {
            return NullSafeObjects.hash(instance);
        }

        @Override
        public String toString() {
            String str = String.valueOf(instance);
            // 22 is the length of "Suppliers.ofInstance(" plus the closing parenthesis.
            return new StringBuilder(22 + str.length()).append("Suppliers.ofInstance(").append(str)
                    .append(")").toString();
        }
    }
}
