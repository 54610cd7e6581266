/*
 * Checks three things: that Robolectric runs the app as MainApplication, that each listed native
 * module can be looked up by name on the JsSide host, and that a JS call returns a module's
 * answer. The third test runs in its own sandbox. There the process lifecycle must stay RESUMED
 * through a pause that is quickly resumed and right after a pause and stop. It may drop to CREATED
 * only after a second of looper time has passed.
 */
package com.ralvonex.retail.ballyrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import lifecycle.process.ProcessLifecycle;

import testsupport.JsSide;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

  @Test
  public void startsAndRegistersEveryPackageModuleByName() {
    // Robolectric builds the application class named in the manifest, so this confirms that class
    // is MainApplication.
    assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
    JsSide js = new JsSide();
    for (String name : new String[] {"QuickBase64", "WhiteLabelConfig", "BallyNativeBridge", "SessionManager",
        "BrazeManager", "SpeechRecognitionModule", "PassKeyModule", "GroupIBModule", "ElevateBridgeModule"}) {
      // The module name is the assertion message, so a failure names the module that was not
      // found.
      assertNotNull(name, js.host.getNativeModule(name));
    }
  }

  @Test
  public void jsCallReachesModuleAndReturnsItsAnswer() {
    JsSide js = new JsSide();
    // A synchronous call returns the module's answer directly as the result of call.
    assertEquals("LoyaltyHub", js.call("WhiteLabelConfig", "getAppName"));
  }

  @Test
  // Its own sandbox: the process lifecycle is attached once per process, and other tests' MainActivity
  // attaches it to their application.
  @Config(instrumentedPackages = "lifecycle.process")
  public void processLifecycleFollowsTheActivitiesAndSendsPauseAndStopAfterTheDelay() {
    // setup takes MainActivity to resumed, which must bring the process lifecycle to RESUMED.
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    Lifecycle lifecycle = ProcessLifecycle.getInstance().getLifecycle();
    assertEquals(Lifecycle.State.RESUMED, lifecycle.getCurrentState());
    // A resume before the delay ends cancels the pause.
    main.pause().resume();
    // A second of looper time passes after the resume, and the state must still be RESUMED.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(Lifecycle.State.RESUMED, lifecycle.getCurrentState());
    main.pause().stop();
    // Right after stop the state is still RESUMED, because the pause and stop have not been sent
    // yet.
    assertEquals(Lifecycle.State.RESUMED, lifecycle.getCurrentState());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // After a further second of looper time the state is CREATED, so both pause and stop have been
    // applied.
    assertEquals(Lifecycle.State.CREATED, lifecycle.getCurrentState());
  }
}
