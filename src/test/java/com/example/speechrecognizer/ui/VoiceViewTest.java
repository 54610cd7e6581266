/*
 * Draws and taps a VoiceView under Robolectric. The legacy graphics mode makes ShadowCanvas record
 * each circle drawn, so the test can read back radius and paint color. The draw helper lays the
 * view out at 400 by 400 pixels and draws it onto a bitmap of that size. One test compares the
 * idle and recording drawings and checks that looper time changes the first circle. The other
 * checks that a tap calls the listener only while a network is active and otherwise shows a toast.
 */
package com.example.speechrecognizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class VoiceViewTest {
  private static ShadowCanvas draw(VoiceView view) {
    // Layout gives the view a 400 by 400 size before drawing; without it the view would have zero
    // width and height.
    view.layout(0, 0, 400, 400);
    Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
    view.draw(canvas);
    return shadowOf(canvas);
  }

  @Test
  public void drawsIdleAndRecordingStatesApart() {
    Context context = RuntimeEnvironment.getApplication();
    VoiceView view = new VoiceView(context, Robolectric.buildAttributeSet().build());
    // The inner radius is 40 dp converted to pixels and truncated to an int, then compared as a
    // float; at density 1 it is 40.
    float inner = (int) (40 * context.getResources().getDisplayMetrics().density);

    ShadowCanvas idle = draw(view);
    // Idle draws exactly one circle, of the inner radius, in the magenta color.
    assertEquals(1, idle.getCirclePaintHistoryCount());
    assertEquals(inner, idle.getDrawnCircle(0).radius, 0f);
    assertEquals(Color.rgb(225, 0, 146), idle.getDrawnCircle(0).paint.getColor());

    // State 1 draws four circles: index 2 is a translucent grey at alpha 100 and index 3 is the
    // white inner circle.
    view.setMState(1);
    ShadowCanvas recording = draw(view);
    assertEquals(4, recording.getCirclePaintHistoryCount());
    assertEquals(Color.argb(100, 204, 216, 216), recording.getDrawnCircle(2).paint.getColor());
    assertEquals(inner, recording.getDrawnCircle(3).radius, 0f);
    assertEquals(Color.WHITE, recording.getDrawnCircle(3).paint.getColor());

    // Advancing the paused main looper by one second runs any posted or timed work; afterwards the
    // first drawn circle must have a positive radius.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(draw(view).getDrawnCircle(0).radius > 0);
  }

  @Test
  public void tapAsksToStartOnlyWhenOnline() {
    Context context = RuntimeEnvironment.getApplication();
    VoiceView view = new VoiceView(context, Robolectric.buildAttributeSet().build());
    // A one-element array lets the lambda count calls, since a captured local must be effectively
    // final.
    int[] requests = {0};
    view.setListener(() -> requests[0]++);
    long now = SystemClock.uptimeMillis();
    // The same down event at the view's center is reused for both taps.
    MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0);

    view.onTouchEvent(down);
    assertEquals(1, requests[0]);
    // Robolectric starts with an active network, so the first tap reaches the listener and shows
    // no toast.
    assertNull(ShadowToast.getTextOfLatestToast());

    // With the active network removed, the second tap must leave the count at 1 and show the
    // internet toast instead.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    view.onTouchEvent(down);
    assertEquals(1, requests[0]);
    assertEquals("Internet is required", ShadowToast.getTextOfLatestToast());
  }
}
