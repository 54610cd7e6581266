/*
 * Exposes app branding to React Native under the name WhiteLabelConfig. It reads the app_name
 * string resource when constructed, and getAppName answers JavaScript synchronously with a fixed
 * string.
 */
package com.ralvonex.retail.ballyrewards;

import com.ralvonex.chicago.ballyrewards.R;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class WhiteLabelConfig extends ReactContextBaseJavaModule {

  private final String appName;

  public WhiteLabelConfig(ReactApplicationContext reactContext) {
    super(reactContext);
    // Read once from resources, so a later change needs a new module instance.
    appName =
        reactContext
            .getApplicationContext()
            .getResources().getString(R.string.app_name);
  }

  @Override
  public String getName() {
    return "WhiteLabelConfig";
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public String getAppName() {
    return "LoyaltyHub";
  }
}
