/*
 * Drives the speech recognition module the way JavaScript would, through JsSide.call, with
 * Robolectric's shadow recognizer and permission shadows in place of a device. Each test builds
 * its own JsSide, attaches an activity when the path needs one, and grants RECORD_AUDIO on the
 * application's shadow before starting. Results come back through JsSide: events(name) lists the
 * payloads sent under that name in order, and settled lists each promise outcome as a "resolve:"
 * or "reject:" string in call order.
 */
package com.ralvonex.retail.ballyrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import testsupport.JsSide;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognitionModuleTest {
  @Test
  public void recognisedSpeechAndErrorsReachJs() {
    JsSide js = new JsSide();
    js.context.setCurrentActivity(Robolectric.setupActivity(AppCompatActivity.class));
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

    js.call("SpeechRecognitionModule", "startSpeechRecognition");
    Bundle results = new Bundle();
    results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello", "yellow")));
    // getLatestSpeechRecognizer picks the recognizer made by the start call above, which is why
    // every trigger follows its own start.
    shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    // Two candidates go in but only the first reaches JS, so one result is forwarded per
    // recognition.
    assertEquals(Arrays.asList("hello"), js.events("onSpeechResult"));
    // The recognition has finished, so going to the background stops nothing and sends no error.
    js.call("SpeechRecognitionModule", "checkAppIsInBackground", JsSide.map("isAppBackground", true));

    js.call("SpeechRecognitionModule", "startSpeechRecognition");
    shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
    js.call("SpeechRecognitionModule", "startSpeechRecognition");
    js.call("SpeechRecognitionModule", "checkAppIsInBackground", JsSide.map("isAppBackground", true));
    // Exactly two errors arrive: one from the no-match, and one from going to the background while
    // the third recognition still runs. The earlier background call after the finished recognition
    // added none.
    assertEquals(Arrays.asList("ERROR_NO_MATCH", "SOMETHING_WENT_WRONG"), js.events("onError"));
  }

  @Test
  public void startAndStopSettleTheirPromises() {
    JsSide js = new JsSide();
    js.context.setCurrentActivity(Robolectric.setupActivity(AppCompatActivity.class));
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

    js.call("SpeechRecognitionModule", "startSpeechRecognition");
    js.call("SpeechRecognitionModule", "stopSpeechRecognition");
    ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
    // The audio mode was set to in-call just above, so this start is expected to reject with
    // ERROR_RECOGNIZER_BUSY while the two earlier calls resolved true.
    js.call("SpeechRecognitionModule", "startSpeechRecognition");

    assertEquals(Arrays.asList("resolve:true", "resolve:true"), js.settled.subList(0, 2));
    assertTrue(js.settled.get(2).startsWith("reject:ERROR_RECOGNIZER_BUSY"));
  }

  @Test
  public void withoutRecordAudioPermissionAsksForItAndRejects() {
    JsSide js = new JsSide();
    AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
    js.context.setCurrentActivity(activity);

    // RECORD_AUDIO is not granted in this test, so start rejects and asks the attached activity
    // for the permission.
    js.call("SpeechRecognitionModule", "startSpeechRecognition");

    assertTrue(js.settled.get(0).startsWith("reject:PERMISSION_ERROR"));
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
  }

  @Test
  public void startWithoutActivityRejects() {
    JsSide js = new JsSide();
    js.call("SpeechRecognitionModule", "startSpeechRecognition");
    // With no current activity on the context, start rejects with ACTIVITY_ERROR; startsWith
    // allows text after the code.
    assertTrue(js.settled.get(0).startsWith("reject:ACTIVITY_ERROR"));
  }
}
