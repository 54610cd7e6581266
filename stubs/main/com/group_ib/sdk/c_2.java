// Stand-in for Group-IB's fraud-protection SDK entry point (proprietary, names as the app calls them):
// a builder holding the customer id, target url, capabilities, session, login and attributes, whose
// run() starts the SDK internals the app holds (app/core2).
package com.group_ib.sdk;

import android.content.Context;

import app.core2.ConnectivityWatcher;
import app.core2.Log2;
import app.core2.Prefs;
import app.core2.StringCipher;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class c_2 {
  /** The data the SDK may collect. */
  public enum b_2 {
    CellsCollectionCapability,
    AccessPointsCollectionCapability,
    LocationCapability,
    ActivityCollectionCapability,
    PackageCollectionCapability,
    MotionCollectionCapability,
    GlobalIdentificationCapability,
    CloudIdentificationCapability
  }

  private static c_2 instance;

  private final Context context;
  private final Set<b_2> capabilities = EnumSet.noneOf(b_2.class);
  private final Map<String, String> attributes = new LinkedHashMap<>();
  private final Map<String, String> cookies = new LinkedHashMap<>();
  private String customerId;
  private String targetUrl;
  private String sessionId;
  private String login;
  private ConnectivityWatcher connectivityWatcher;

  private c_2(Context context) {
    this.context = context;
  }

  /** The SDK instance of this process. */
  public static synchronized c_2 f(Context context) {
    if (instance == null) {
      instance = new c_2(context);
    }
    return instance;
  }

  /** Sets the customer id. */
  public c_2 l(String customerId) {
    this.customerId = customerId;
    return this;
  }

  /** Sets the url the collected data is sent to. */
  public c_2 o(String targetUrl) {
    this.targetUrl = targetUrl;
    return this;
  }

  /** Enables a capability. */
  public c_2 d(b_2 capability) {
    capabilities.add(capability);
    return this;
  }

  /** Starts the SDK once: its preferences, log, string table and network watch. */
  public synchronized c_2 run() {
    if (customerId == null || customerId.isEmpty() || targetUrl == null || targetUrl.isEmpty()) {
      throw new IllegalStateException("customer id and target url must be set before run");
    }
    if (connectivityWatcher == null) {
      SdkCore.start(context);
      Prefs.init(context);
      Log2.init(context);
      StringCipher.init(context);
      Log2.start(context);
      connectivityWatcher = new ConnectivityWatcher(context, new ConnectivityWatcher.ConnectivityListener() {
        @Override
        public void onConnected() {
          Log2.info(null, "online");
        }

        @Override
        public void onDisconnected() {
          Log2.info(null, "offline");
        }
      });
      connectivityWatcher.run();
    }
    return this;
  }

  /** Sets the session id. */
  public c_2 n(String sessionId) {
    this.sessionId = sessionId;
    return this;
  }

  /** Sets the user's login. */
  public c_2 m(String login) {
    this.login = login;
    return this;
  }

  /** Sets a custom attribute. */
  public c_2 j(String name, String value) {
    attributes.put(name, value);
    return this;
  }

  /** The cookies the SDK holds for the target url (none until its server answers). */
  public Map<String, String> e() {
    return Collections.unmodifiableMap(cookies);
  }
}
