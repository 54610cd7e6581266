package util.base;

import java.io.Serializable;
import java.util.Objects;

public final class Suppliers {
    /**
     * Suppliers that already memoize are returned as they are, so memoizing twice does not wrap
     * twice. Serializable suppliers get a wrapper that stays serializable.
     */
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
         * Both flags are volatile: value is written before initialized is set, so a reader that
         * sees initialized true without the lock also sees value.
         */
        volatile boolean initialized;
        volatile Supplier<T> delegate;
        T value;

        MemoizingSupplier(Supplier<T> paramSupplier) {
            delegate = Preconditions.checkNotNull(paramSupplier);
        }

        @Override
        public T get() {
            // Double-checked locking means the lock is taken only until a value is cached. If
            // delegate.get throws, initialized stays false and the next call tries again.
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        Supplier<T> localDelegate = delegate;
                        Objects.requireNonNull(localDelegate);
                        T localObject1 = value = localDelegate.get();
                        initialized = true;
                        // the delegate is released once its value has been cached
                        delegate = null;
                        return localObject1;
                    }
                }
            }
            return UncheckedCasts.toNonNull(value);
        }

        @Override
        public String toString() {
            // A non-null delegate means nothing is cached yet, so the delegate itself is shown.
            // After caching, the value is shown.
            Object localObject = delegate;
            if (localObject == null) {
                String str = String.valueOf(value);
                // 25 is "<supplier that returned " (24 characters) plus ">".
                localObject = new StringBuilder(25 + str.length()).append("<supplier that returned ").append(str).append(">").toString();
            }
            String str = String.valueOf(localObject);
            // 19 is "Suppliers.memoize(" (18 characters) plus ")".
            return new StringBuilder(19 + str.length()).append("Suppliers.memoize(").append(str).append(")").toString();
        }
    }

    static class SerializingMemoizingSupplier<T>
            implements Supplier<T>, Serializable {
        /**
         * The delegate is never cleared, so that it can be serialized. value and initialized are
         * transient, so a deserialized copy recomputes on its first get.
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
                        T localObject1 = value = delegate.get();
                        initialized = true;
                        return localObject1;
                    }
                }
            }
            return UncheckedCasts.toNonNull(value);
        }

        @Override
        public String toString() {
            Object localObject = delegate;
            // Checks initialized rather than delegate, since delegate stays set here.
            if (initialized) {
                String str1 = String.valueOf(value);
                localObject = new StringBuilder(25 + str1.length()).append("<supplier that returned ").append(str1).append(">").toString();
            }
            String str2 = String.valueOf(localObject);
            return new StringBuilder(19 + str2.length()).append("Suppliers.memoize(").append(str2)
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
                SupplierOfInstance localSupplierOfInstance = (SupplierOfInstance) paramObject;
                return NullSafeObjects.equal(instance, localSupplierOfInstance.instance);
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
            // 22 is "Suppliers.ofInstance(" (21 characters) plus ")".
            return new StringBuilder(22 + str.length()).append("Suppliers.ofInstance(").append(str)
                    .append(")").toString();
        }
    }
}
