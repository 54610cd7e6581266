// Stand-in for Group-IB's fraud-protection SDK entry point (proprietary, names as the app calls them):
// a builder taking the customer id, target url, capabilities, session, login and attributes, whose
// run() starts the SDK internals the app holds (app/core2); nothing is collected or sent.
package com.group_ib.sdk;

import android.content.Context;

import app.core2.ConnectivityWatcher;
import app.core2.SdkLog;
import app.core2.Prefs;
import app.core2.StringCipher;

import java.util.Collections;
import java.util.Map;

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
  private String customerId;
  private String targetUrl;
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
    return this;
  }

  /** Starts the SDK once: its preferences, log, string table and network watch. */
  public synchronized c_2 run() {
    if (customerId == null || customerId.isEmpty() || targetUrl == null || targetUrl.isEmpty()) {
      throw new IllegalStateException("customer id and target url must be set before run");
    }
    if (connectivityWatcher == null) {
      SdkCore.start();
      Prefs.init(context);
      SdkLog.init(context);
      StringCipher.init(context);
      SdkLog.start(context);
      connectivityWatcher = new ConnectivityWatcher(context, new ConnectivityWatcher.ConnectivityListener() {
        @Override
        public void onConnected() {
          SdkLog.info(null, "online");
        }

        @Override
        public void onDisconnected() {
          SdkLog.info(null, "offline");
        }
      });
      connectivityWatcher.run();
    }
    return this;
  }

  /** Sets the session id. */
  public c_2 n(String sessionId) {
    return this;
  }

  /** Sets the user's login. */
  public c_2 m(String login) {
    return this;
  }

  /** Sets a custom attribute. */
  public c_2 j(String name, String value) {
    return this;
  }

  /** The cookies the SDK holds for the target url (none, as no server answers the stand-in). */
  public Map<String, String> e() {
    return Collections.emptyMap();
  }
}
