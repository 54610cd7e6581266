// Stand-in for Group-IB's fraud-protection SDK (proprietary): e_2.a() is called once before the
// builder; it readies the SDK's process-wide state.
package com.group_ib.sdk;

public final class e_2 {
  private static volatile boolean prepared;

  private e_2() {}

  public static void a() {
    prepared = true;
  }

}
