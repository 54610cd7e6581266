/*
 * Captures a full generic type at runtime. An anonymous subclass such as new
 * TypeToken<List<String>>(){} takes its type from its generic superclass, while get and fromType
 * wrap a given Type. Both paths canonicalize the type and derive the raw class, which is List for
 * List<String>. Equality compares the types.
 */
package reflect.typetoken;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    final int cachedHash;
    final Class<? super T> rawType;
    final Type type;

    protected TypeToken() {
        Type localType = getSuperclassTypeParameter(getClass());
        type = localType;
        rawType = (Class<? super T>) $Gson$Types.getRawType(localType);
        // Cached because the type never changes.
        cachedHash = type.hashCode();
    }

    TypeToken(Type paramType) {
        Type localType = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(paramType));
        type = localType;
        rawType = (Class<? super T>) $Gson$Types.getRawType(localType);
        cachedHash = type.hashCode();
    }

    public static <T> TypeToken<T> get(Class<T> paramClass) {
        return new TypeToken(paramClass);
    }

    public static TypeToken<?> fromType(Type paramType) {
        return new TypeToken(paramType);
    }

    static Type getSuperclassTypeParameter(Class<?> paramClass) {
        // A subclass declared without a type argument has a plain Class as superclass, so there is
        // nothing to read and construction fails.
        Type localType = paramClass.getGenericSuperclass();
        if ((localType instanceof Class))
            throw new RuntimeException("Missing type parameter.");
        return $Gson$Types.canonicalize(((ParameterizedType) localType).getActualTypeArguments()[0]);
    }

    @Override
    public final boolean equals(Object paramObject) {
        return ((paramObject instanceof TypeToken))
                && ($Gson$Types.equals(type, ((TypeToken) paramObject).type));
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public final int hashCode() {
        return cachedHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
