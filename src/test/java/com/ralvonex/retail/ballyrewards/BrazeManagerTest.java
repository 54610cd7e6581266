package com.ralvonex.retail.ballyrewards;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braze.Braze;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import testsupport.JsSide;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrazeManagerTest {
  @Test
  public void createBrazeConnectionConfiguresBrazeAndRegistersPushToken() {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    NativeModule module = new AppState().createNativeModules(context).get(0);
    JavaOnlyArray args = new JavaOnlyArray();
    args.pushMap(JsSide.map("apiKey", "k", "endPoint", "e"));

    JavaModuleWrapper.invoke(module, "CreateBrazeConnection", args, null);
    shadowOf(Looper.getMainLooper()).idle();

    String token = Braze.getInstance(context).getRegisteredPushToken();
    assertNotNull(token);
    assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Configured with api key k and endpoint e")));
    assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Push token registered: " + token)));
  }
}
