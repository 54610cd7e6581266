// Stand-in for React Native's ReactActivityDelegate: ties an activity to the host's instance manager.
package com.facebook.react;

import android.app.Activity;

public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mainComponentName;
  }

  protected ReactInstanceManager getReactInstanceManager() {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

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
