/*
 * Plays the JS side of the React Native bridge in tests: it takes the app's ReactInstanceManager
 * and current React context, records the argument array of every JS call the context makes as an
 * event, and calls native modules by name with plain Java values. Call arguments and map values go
 * through the same conversion into bridge types, and promise outcomes are kept as strings in the
 * order they settle. Tests read events back by name through events(String).
 */
package testsupport;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The JS side of the app in tests: calls modules by name and keeps the events and promise outcomes. */
public final class JsSide {
  /**
   * The cast fails unless the test application implements ReactApplication.
   */
  public final ReactInstanceManager host =
      ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
  public final ReactApplicationContext context = host.getCurrentReactContext();
  /** Every event emitted, in order: {name, data}. */
  public final List<Object[]> events = new ArrayList<>();
  /** Promise outcomes, in order: "resolve:<value>" or "reject:<code>:<message>". */
  public final List<String> settled = new ArrayList<>();

  public JsSide() {
    // Only the argument array is kept; events(String) reads its first element as the event name
    // and its second as the data.
    context.addJSCallListener((module, method, args) -> events.add(args));
  }

  /**
   * Converts each argument in order and records the promise outcome in settled once it settles;
   * the return value is whatever callFromJs gives back.
   */
  public Object call(String module, String method, Object... args) {
    JavaOnlyArray array = new JavaOnlyArray();
    for (Object arg : args) {
      push(array, arg);
    }
    return host.callFromJs(module, method, array, new PromiseImpl((resolved, value, code, message) ->
        settled.add(resolved ? "resolve:" + value : "reject:" + code + ":" + message)));
  }

  /** The data of every event emitted under this name. */
  public List<Object> events(String name) {
    List<Object> found = new ArrayList<>();
    for (Object[] event : events) {
      // An event that carries only a name yields null data.
      if (name.equals(event[0])) found.add(event.length > 1 ? event[1] : null);
    }
    return found;
  }

  public static JavaOnlyMap map(Object... keysAndValues) {
    JavaOnlyMap map = new JavaOnlyMap();
    // Takes alternating keys and values, so an odd count fails on the last key's missing value,
    // and every key must be a String.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      String key = (String) keysAndValues[i];
      Object value = keysAndValues[i + 1];
      // Numbers become doubles, so 5 is stored as 5.0; anything not null, String, Boolean or
      // Number must already be a JavaOnlyMap or the cast throws.
      if (value == null) map.putNull(key);
      else if (value instanceof String) map.putString(key, (String) value);
      else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
      else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
      else map.putMap(key, (JavaOnlyMap) value);
    }
    return map;
  }

  private static void push(JavaOnlyArray array, Object arg) {
    // Same conversion as map, for array elements.
    if (arg == null) array.pushNull();
    else if (arg instanceof String) array.pushString((String) arg);
    else if (arg instanceof Boolean) array.pushBoolean((Boolean) arg);
    else if (arg instanceof Number) array.pushDouble(((Number) arg).doubleValue());
    else array.pushMap((JavaOnlyMap) arg);
  }
}
