// Stand-in for the LaunchDarkly Android client SDK's configuration: only the mobile key.
package com.launchdarkly.sdk.android;

public final class LDConfig {
  final String mobileKey;

  private LDConfig(String mobileKey) {
    this.mobileKey = mobileKey;
  }

  public static class Builder {
    private String mobileKey;

    public Builder mobileKey(String mobileKey) {
      this.mobileKey = mobileKey;
      return this;
    }

    public LDConfig build() {
      return new LDConfig(mobileKey);
    }
  }
}
