// Stand-in for Facebook's SoLoader: this host has no native libraries to load, so init has nothing to do.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {
  }
}
