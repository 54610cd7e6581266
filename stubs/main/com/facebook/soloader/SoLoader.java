// Stand-in for Facebook's SoLoader: there are no native libraries to load here; it records the start.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  private static Context appContext;

  public static void init(Context context, boolean nativeExopackage) {
    appContext = context.getApplicationContext();
  }

  public static boolean isInitialized() {
    return appContext != null;
  }
}
