// Stand-in for Group-IB's fraud-protection SDK (proprietary): e_2.a() is called once before the
// builder; the stand-in has no process-wide state to ready.
package com.group_ib.sdk;

public final class e_2 {
  private e_2() {}

  public static void a() {
  }
}
