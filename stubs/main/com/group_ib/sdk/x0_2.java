// Stand-in for Group-IB's fraud-protection SDK (proprietary, names as the app calls them): its
// transport configuration. No server key or pinned trust is configured here.
package com.group_ib.sdk;

import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.X509TrustManager;

public final class x0_2 {
  /** Attribute is sent as it is. */
  static final int PLAIN = 1;

  private x0_2() {}

  /** The server's RSA key for encrypted attributes; null when none is configured. */
  public static RSAPublicKey U() {
    return null;
  }

  /** How an attribute is sent (bit flags: 1 plain, 2 encrypted, 4 RSA-encrypted). */
  public static int j(String attribute) {
    return PLAIN;
  }

  /** The SDK's pinned trust manager; null to use the platform's. */
  public static X509TrustManager g() {
    return null;
  }
}
