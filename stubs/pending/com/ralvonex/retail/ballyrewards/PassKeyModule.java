// INTERIM PLACEHOLDER, not part of the app: stands for src/main/java's PassKeyModule while that file is still
// excluded from the build (pom.xml excluded.sources), so that MainApplication compiles and starts.
// Delete this file in the same change that removes PassKeyModule from the exclusions.
package com.ralvonex.retail.ballyrewards;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class PassKeyModule extends ReactContextBaseJavaModule {
  public PassKeyModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "PassKeyModule";
  }
}
