/*
 * Tests the GroupIB bridge module and two of its helpers. Init must resolve with a success
 * message, and SdkLog lines must then reach gibsdk/log.txt under the files directory. An empty
 * customer id or an empty URL must reject. The watcher test removes the active network and reports
 * a lost network to each registered callback, then expects exactly one disconnected report.
 */
package com.ralvonex.retail.ballyrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import app.core2.ConnectivityWatcher;
import app.core2.SdkLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.JsSide;

@RunWith(RobolectricTestRunner.class)
public class GroupIBModuleTest {
  @Test
  public void initStartsTheSdkAndItsLogWorker() throws Exception {
    JsSide js = new JsSide();
    js.call("GroupIBModule", "initGroupIBSDK", "customer-1", "https://localhost/gib", "US");
    // settled holds each promise outcome as resolve: or reject: plus its value, in the order they
    // settle.
    assertEquals("resolve:SDK successfully registered", js.settled.get(0));

    File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gibsdk/log.txt");
    // The file is written asynchronously, so the probe is logged and flushed again every 50 ms for
    // up to 100 rounds, about 5 seconds, until the file contains it.
    for (int i = 0; i < 100 && !(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("probe")); i++) {
      SdkLog.error("test", "probe");
      SdkLog.flushNow();
      Thread.sleep(50);
    }
    // Each written line must carry its tag in square brackets followed by a space.
    assertTrue(new String(Files.readAllBytes(log.toPath())).contains("[test] "));
  }

  @Test
  public void connectivityWatcherReportsTheLossOfTheOnlyNetwork() throws Exception {
    List<String> states = new CopyOnWriteArrayList<>();
    ConnectivityWatcher watcher = new ConnectivityWatcher(RuntimeEnvironment.getApplication(), new ConnectivityWatcher.ConnectivityListener() {
      @Override public void onConnected() { states.add("connected"); }
      @Override public void onDisconnected() { states.add("disconnected"); }
    });
    // run is called directly on the test thread, before the network is taken away.
    watcher.run();
    ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    // The active network is removed before the loss is reported, so the lost network was the only
    // one.
    connectivity.setActiveNetworkInfo(null);
    // ShadowNetwork.newInstance(1) builds a Network with id 1 to hand to each callback as the lost
    // one.
    for (ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) callback.onLost(ShadowNetwork.newInstance(1));

    // Reports may arrive on another thread, hence the copy-on-write list and a wait of up to about
    // 5 seconds.
    for (int i = 0; i < 100 && states.isEmpty(); i++) Thread.sleep(50);
    // Exactly one disconnected and no connected report are expected.
    assertEquals(Arrays.asList("disconnected"), states);
    watcher.stop();
  }

  @Test
  public void initRejectsAnEmptyIdOrUrl() {
    JsSide js = new JsSide();
    js.call("GroupIBModule", "initGroupIBSDK", "", "https://localhost/gib", "US");
    js.call("GroupIBModule", "initGroupIBSDK", "customer-1", "", "US");
    // An empty id and an empty URL both give the same rejection text, with nothing after its
    // colon.
    assertEquals("reject:Customer ID and Target URL is required:", js.settled.get(0));
    assertEquals("reject:Customer ID and Target URL is required:", js.settled.get(1));
  }
}
