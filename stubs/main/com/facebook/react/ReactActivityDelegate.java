// Stand-in for React Native's ReactActivityDelegate: ties an activity to the host's instance manager.
package com.facebook.react;

import android.app.Activity;

public class ReactActivityDelegate {
  private final Activity activity;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
  }

  protected ReactInstanceManager getReactInstanceManager() {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  /**
   * Unlike React Native, loads no component; only marks the host resumed.
   */
  public void onCreate() {
    getReactInstanceManager().onHostResume(activity);
  }

  public void onResume() {
    getReactInstanceManager().onHostResume(activity);
  }

  public void onDestroy() {
    getReactInstanceManager().onHostDestroy(activity);
  }
}
