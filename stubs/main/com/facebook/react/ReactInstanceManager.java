// Stand-in for React Native's ReactInstanceManager: builds the ReactApplicationContext, creates the
// native modules of every package and keeps them by name, and lets the JS side call them.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
  private final ReactApplicationContext reactContext;
  private final Map<String, NativeModule> modules = new LinkedHashMap<>();

  ReactInstanceManager(Context context, List<ReactPackage> packages) {
    reactContext = new ReactApplicationContext(context);
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        NativeModule existing = modules.put(module.getName(), module);
        // React Native lets a module replace one of the same name when it says it can override;
        // this stub always throws.
        if (existing != null) {
          throw new IllegalStateException("Native module " + module.getName() + " tried to override "
              + existing.getClass().getName() + ". Modules must have unique names.");
        }
      }
    }
  }

  public ReactApplicationContext getCurrentReactContext() {
    return reactContext;
  }

  public void onHostResume(Activity activity) {
    // Only records the activity; React Native also notifies the context's lifecycle listeners.
    reactContext.setCurrentActivity(activity);
  }

  public void onHostDestroy(Activity activity) {
    if (reactContext.getCurrentActivity() == activity) {
      reactContext.setCurrentActivity(null);
    }
  }

  public NativeModule getNativeModule(String name) {
    return modules.get(name);
  }

  /** A call from JS: the module's @ReactMethod by name, with JS-typed arguments. */
  public Object callFromJs(String module, String method, ReadableArray args, Promise promise) {
    NativeModule nativeModule = modules.get(module);
    if (nativeModule == null) {
      throw new IllegalArgumentException("Native module " + module + " is not registered");
    }
    return JavaModuleWrapper.invoke(nativeModule, method, args, promise);
  }
}
