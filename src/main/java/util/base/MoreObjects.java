/*
 * Builds strings of the form ClassName{v1, v2} for toString methods. toStringHelper takes an
 * object's simple class name, and each add appends a value to a singly linked list. toString walks
 * the list in insertion order and skips nulls or empty values when the matching flags are set.
 * Example: a helper for a Foo with add(1) and add(null) prints Foo{1, null}.
 */
package util.base;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public final class MoreObjects {
    public static final class ToStringHelper {
        /**
         * Sentinel node that holds no value; toString starts from its next node.
         */
        private final ToStringHelper.ValueHolder holderHead = new ToStringHelper.ValueHolder();
        private ToStringHelper.ValueHolder holderTail = holderHead;
        private final String className;
        private boolean omitEmptyValues;
        private boolean omitNullValues;

        private ToStringHelper(String className) {
            omitNullValues = false;
            omitEmptyValues = false;
            this.className = Preconditions.checkNotNull(className);
        }

        /**
         * Appends at the tail in constant time, which keeps insertion order.
         */
        private ToStringHelper.ValueHolder addHolder() {
            ToStringHelper.ValueHolder localValueHolder = new ValueHolder();
            holderTail.next = localValueHolder;
            holderTail = localValueHolder;
            return localValueHolder;
        }

        private ToStringHelper addValue(Object paramObject) {
            addHolder().value = paramObject;
            return this;
        }

        /**
         * Empty means a zero-length CharSequence, an empty Collection or Map, an absent Optional
         * or a zero-length array; any other object is not empty. toString calls this only for
         * non-null values.
         */
        private static boolean isEmptyValue(Object paramObject) {
            boolean bool = paramObject instanceof CharSequence;
            boolean empty = true;
            if (bool) {
                if (((CharSequence) paramObject).length() != 0)
                    empty = false;
                return empty;
            }
            if ((paramObject instanceof Collection))
                return ((Collection) paramObject).isEmpty();
            if ((paramObject instanceof Map))
                return ((Map) paramObject).isEmpty();
            if ((paramObject instanceof Optional))
                return !((Optional) paramObject).isPresent();
            if (paramObject.getClass().isArray()) {
                if (Array.getLength(paramObject) != 0)
                    empty = false;
                return empty;
            }
            return false;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(32);
            builder.append(className).append('{');
            // The separator starts empty so the first printed entry gets no leading comma; skipped
            // entries never set it.
            String nextSeparator = "";
            for (ValueHolder valueHolder = holderHead.next; valueHolder != null; valueHolder = valueHolder.next) {
                Object value = valueHolder.value;
                if (value == null) {
                    if (omitNullValues)
                        continue;
                } else if (omitEmptyValues && (isEmptyValue(value)))
                    continue;
                builder.append(nextSeparator);
                nextSeparator = ", ";
                if (valueHolder.name != null)
                    builder.append(valueHolder.name).append('=');
                if ((value == null) || (!value.getClass().isArray()))
                    builder.append(value);
                else {
                    // Wrapping the array in an Object[] lets deepToString print primitive and
                    // nested arrays, and the outer brackets are then cut off. Example: int[]{1, 2}
                    // gives [[1, 2]], printed as [1, 2].
                    String arrayString = Arrays.deepToString(new Object[]{value});
                    builder.append(arrayString, 1, -1 + arrayString.length());
                }
            }
            builder.append('}');
            return builder.toString();
        }

        public ToStringHelper add(Object paramObject) {
            return addValue(paramObject);
        }

        private static class ValueHolder {
            String name;
            MoreObjects.ToStringHelper.ValueHolder next;
            Object value;
        }
    }

    public static ToStringHelper toStringHelper(Object paramObject) {
        return new ToStringHelper(paramObject.getClass().getSimpleName());
    }
}
