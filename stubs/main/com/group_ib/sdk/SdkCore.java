// Stand-in for Group-IB's fraud-protection SDK (proprietary, names as the app calls them): the
// running SDK instance, made by c_2.run().
package com.group_ib.sdk;

import android.content.Context;

public final class SdkCore {
  private static volatile SdkCore instance;

  final Context context;

  private SdkCore(Context context) {
    this.context = context;
  }

  static synchronized SdkCore start(Context context) {
    if (instance == null) {
      instance = new SdkCore(context);
    }
    return instance;
  }

  /** The running SDK, or null before c_2.run(). */
  public static SdkCore getInstance() {
    return instance;
  }

  /** Debug output is on only in a debuggable app. */
  public static boolean isDebugEnabled(boolean appDebuggable) {
    return appDebuggable;
  }
}
