/*
 * Checks the openCardScanner bridge call with a current activity set. It must start
 * ElevateActivity, show a RewardsFragment carrying the four passed values as arguments, and finish
 * when its back button is clicked. The second test sets no current activity and expects no
 * activity start.
 */
package com.ralvonex.retail.ballyrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralvonex.chicago.ballyrewards.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.JsSide;

@RunWith(RobolectricTestRunner.class)
public class ElevateBridgeModuleTest {
  @Test
  public void openCardScannerShowsRewardsWithTheFourValuesAndBackFinishes() {
    JsSide js = new JsSide();
    AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
    // The host is made the current activity, and the started intent is later read back from the
    // host's shadow.
    js.context.setCurrentActivity(host);

    js.call("ElevateBridgeModule", "openCardScanner", JsSide.map("siteCode", "S1", "state", "NV",
        "isDarkTheme", true, "isAutoCaptureEnabled", false));

    Intent started = shadowOf(host).getNextStartedActivity();
    assertEquals(ElevateActivity.class.getName(), started.getComponent().getClassName());
    // The shadow only records the start, so the recorded intent is replayed into a Robolectric
    // activity to get a running ElevateActivity.
    ElevateActivity elevate = Robolectric.buildActivity(ElevateActivity.class, started).setup().get();
    // Work posted to the main looper during setup runs before the fragment container is read.
    shadowOf(Looper.getMainLooper()).idle();

    Fragment rewards = elevate.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    assertTrue(rewards instanceof RewardsFragment);
    Bundle args = rewards.getArguments();
    assertEquals("S1", args.getString("siteCode"));
    assertEquals("NV", args.getString("state"));
    assertTrue(args.getBoolean("isDarkTheme"));
    // isAutoCaptureEnabled was passed as false and must come through as false.
    assertEquals(false, args.getBoolean("isAutoCaptureEnabled"));

    elevate.findViewById(R.id.backButton).performClick();
    assertTrue(elevate.isFinishing());
  }

  @Test
  public void openCardScannerWithoutActivityStartsNothing() {
    JsSide js = new JsSide();
    js.call("ElevateBridgeModule", "openCardScanner",
        JsSide.map("siteCode", "S1", "state", "NV", "isDarkTheme", false, "isAutoCaptureEnabled", true));
    // With no current activity, nothing is recorded on the application either, so
    // getNextStartedActivity returns null.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }
}
