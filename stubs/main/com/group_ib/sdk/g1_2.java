// Stand-in for Group-IB's fraud-protection SDK (proprietary, names as the app calls them): the
// SDK's numeric settings, which its server sends.
package com.group_ib.sdk;

public class g1_2 {
  /** The value of setting id: 0, as no server has sent settings to this stand-in. */
  public static int a(int id) {
    return 0;
  }
}
