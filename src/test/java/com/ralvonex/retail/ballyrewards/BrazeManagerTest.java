/*
 * Calls CreateBrazeConnection through JsSide with an api key and an endpoint. It then drains the
 * main looper so posted work runs. The SDK instance must then hold a registered push token, and
 * the captured log must contain a line naming both values.
 */
package com.ralvonex.retail.ballyrewards;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braze.Braze;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testsupport.JsSide;

@RunWith(RobolectricTestRunner.class)
public class BrazeManagerTest {
  @Test
  public void createBrazeConnectionConfiguresBrazeAndRegistersPushToken() {
    JsSide js = new JsSide();

    js.call("BrazeManager", "CreateBrazeConnection", JsSide.map("apiKey", "k", "endPoint", "e"));
    shadowOf(Looper.getMainLooper()).idle();

    assertNotNull(Braze.getInstance(js.context).getRegisteredPushToken());
    assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Configured with api key k and endpoint e")));
  }
}
