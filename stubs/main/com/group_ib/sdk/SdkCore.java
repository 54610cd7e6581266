// Stand-in for Group-IB's fraud-protection SDK (proprietary, names as the app calls them): the
// running SDK instance, made by c_2.run().
package com.group_ib.sdk;

public final class SdkCore {
  private static volatile SdkCore instance;

  private SdkCore() {
  }

  static synchronized SdkCore start() {
    if (instance == null) {
      instance = new SdkCore();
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
