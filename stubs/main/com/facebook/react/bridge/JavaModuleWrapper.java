// Stand-in for React Native's JavaModuleWrapper: calls a module's @ReactMethod by name with the
// arguments JS passed, converted to the method's parameter types.
package com.facebook.react.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JavaModuleWrapper {
  public static Object invoke(NativeModule module, String name, ReadableArray args, Promise promise) {
    for (Method method : module.getClass().getMethods()) {
      ReactMethod annotation = method.getAnnotation(ReactMethod.class);
      if (annotation == null || !method.getName().equals(name)) {
        continue;
      }
      Class<?>[] types = method.getParameterTypes();
      Object[] values = new Object[types.length];
      int jsIndex = 0;
      for (int i = 0; i < types.length; i++) {
        // Here a Promise parameter may sit anywhere and takes the promise given to invoke; React
        // Native requires it to be the last parameter.
        if (types[i] == Promise.class) {
          values[i] = promise;
        } else {
          // Only too few arguments are caught here, and extra JS arguments are ignored, while
          // React Native rejects any count mismatch.
          if (jsIndex >= args.size()) {
            throw new IllegalArgumentException(module.getName() + "." + name + " got " + args.size()
                + " arguments, expected " + (types.length - (hasPromise(types) ? 1 : 0)));
          }
          values[i] = argument(types[i], args, jsIndex++);
        }
      }
      try {
        return method.invoke(module, values);
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    throw new IllegalArgumentException(module.getName() + " has no @ReactMethod " + name);
  }

  private static boolean hasPromise(Class<?>[] types) {
    for (Class<?> type : types) {
      if (type == Promise.class) return true;
    }
    return false;
  }

  private static Object argument(Class<?> type, ReadableArray args, int index) {
    if (args.isNull(index)) {
      if (type.isPrimitive()) throw new IllegalArgumentException("null for " + type + " at " + index);
      return null;
    }
    if (type == String.class) return args.getString(index);
    if (type == boolean.class || type == Boolean.class) return args.getBoolean(index);
    if (type == int.class || type == Integer.class) return args.getInt(index);
    if (type == double.class || type == Double.class) return args.getDouble(index);
    if (type == float.class || type == Float.class) return (float) args.getDouble(index);
    if (type == long.class || type == Long.class) return (long) args.getDouble(index);
    if (type == ReadableMap.class) return args.getMap(index);
    if (type == ReadableArray.class) return args.getArray(index);
    throw new IllegalArgumentException("Unsupported argument type " + type);
  }
}
