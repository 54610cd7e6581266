package com.ralvonex.retail.ballyrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.JsSide;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

  @Test
  public void startsAndRegistersEveryPackageModuleByName() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
    JsSide js = new JsSide();
    for (String name : new String[] {"QuickBase64", "WhiteLabelConfig", "BallyNativeBridge", "SessionManager",
        "BrazeManager", "SpeechRecognitionModule", "PassKeyModule", "GroupIBModule", "ElevateBridgeModule"}) {
      assertNotNull(name, js.host.getNativeModule(name));
    }
  }

  @Test
  public void jsCallReachesModuleAndReturnsItsAnswer() {
    JsSide js = new JsSide();
    assertEquals("LoyaltyHub", js.call("WhiteLabelConfig", "getAppName"));
  }
}
