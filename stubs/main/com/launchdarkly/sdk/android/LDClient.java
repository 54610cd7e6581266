// Stand-in for the LaunchDarkly Android client SDK and the flag service it reaches (neither is served
// here): a client serves the flag values set with setFlags for its configuration's mobile key (the
// service's dashboard); a flag not set for that key answers the caller's fallback.
package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.LDContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LDClient {
  private static final Map<String, Map<String, Boolean>> served = new ConcurrentHashMap<>();
  private final String mobileKey;

  private LDClient(String mobileKey) {
    this.mobileKey = mobileKey;
  }

  /** Sets the flag values the service serves for a mobile key, in place of those set before (stand-in only). */
  public static void setFlags(String mobileKey, Map<String, Boolean> values) {
    served.put(mobileKey, new HashMap<>(values));
  }

  /** The service holds every value at hand, so no wait is needed for them. */
  public static LDClient init(Application application, LDConfig config, LDContext context, int startWaitSeconds) {
    return new LDClient(config.mobileKey);
  }

  public boolean boolVariation(String flagKey, boolean defaultValue) {
    Boolean value = served.getOrDefault(mobileKey, Map.of()).get(flagKey);
    return value != null ? value : defaultValue;
  }
}
