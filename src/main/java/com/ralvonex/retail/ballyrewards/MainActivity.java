/*
 * The React Native host activity that renders the BallyRewards JavaScript component and runs
 * startup initialization on creation. It sends activity and permission results with certain
 * request codes to BleConnectionManager instead of the default handling.
 */
package com.ralvonex.retail.ballyrewards;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

import ble.connect.BleConnectionManager;
import startup.StartupInitializer;

public class MainActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    return "BallyRewards";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new DefaultReactActivityDelegate(this, getMainComponentName(), DefaultNewArchitectureEntryPoint.getFabricEnabled(), DefaultNewArchitectureEntryPoint.getConcurrentReactEnabled());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request codes 1 and 2 go to BleConnectionManager; every other code reaches the
    // superclass handler.
    if (requestCode == 1 || requestCode == 2) {
      BleConnectionManager.onActivityResult(requestCode, resultCode, data);
    } else
      super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Permission results for codes 3, 4 and 5 likewise skip the superclass entirely.
    if (requestCode == 4 ||
            requestCode == 3 ||
            requestCode == 5) {
      BleConnectionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    } else
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passes null instead of the saved state, so a recreated activity starts without restoring its
    // previous state.
    super.onCreate(null);
    StartupInitializer.initialize(getApplicationContext());
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Storing the new intent makes later getIntent calls return the latest launch intent instead
    // of the original one.
    setIntent(intent);
  }
}
