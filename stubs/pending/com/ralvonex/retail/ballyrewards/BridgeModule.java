// INTERIM PLACEHOLDER, not part of the app: stands for src/main/java's BridgeModule while that file is still
// excluded from the build (pom.xml excluded.sources), so that MainApplication compiles and starts.
// Delete this file in the same change that removes BridgeModule from the exclusions.
package com.ralvonex.retail.ballyrewards;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class BridgeModule extends ReactContextBaseJavaModule {
  public BridgeModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "BallyNativeBridge";
  }
}
