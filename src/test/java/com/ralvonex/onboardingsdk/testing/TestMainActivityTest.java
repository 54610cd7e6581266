/*
 * Starts TestMainActivity through Robolectric's full lifecycle. It checks that the first child of
 * the content layout is a TextView showing the onboarding_test_text string. The casts fail the
 * test if the root or its first child is not of the expected type.
 */
package com.ralvonex.onboardingsdk.testing;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvonex.chicago.ballyrewards.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestMainActivityTest {
  @Test
  public void showsTheScanActivityLayout() {
    TestMainActivity activity = Robolectric.setupActivity(TestMainActivity.class);
    ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(activity.getString(R.string.onboarding_test_text), ((TextView) layout.getChildAt(0)).getText().toString());
  }
}
