// Stand-in for react-native-quick-base64's native module: the real one installs JSI base64 functions
// into the JS runtime; this host has no JSI runtime, so install only reports whether the module is ready.
package com.reactnativequickbase64;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class QuickBase64Module extends ReactContextBaseJavaModule {
  public QuickBase64Module(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return "QuickBase64";
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public boolean install() {
    return getReactApplicationContext() != null;
  }
}
