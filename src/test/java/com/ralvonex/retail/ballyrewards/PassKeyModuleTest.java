/*
 * Drives the passkey module from JS. init needs a current activity. A login before any
 * registration fails. A registration followed by a login must use the same credential. Results
 * arrive as events from other threads, so the await helper polls for them. Both payloads are JSON
 * strings, and their clientDataJSON is URL-safe Base64 of a JSON object, which the test decodes to
 * check the type and the challenge.
 */
package com.ralvonex.retail.ballyrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testsupport.JsSide;

@RunWith(RobolectricTestRunner.class)
public class PassKeyModuleTest {
  private static List<Object> await(JsSide js, String event) throws InterruptedException {
    // Polls every 50 ms for up to 100 rounds, about 5 seconds, and returns what has arrived,
    // possibly an empty list, so a later get(0) then throws and fails the test.
    for (int i = 0; i < 100 && js.events(event).isEmpty(); i++) Thread.sleep(50);
    return js.events(event);
  }

  @Test
  public void loginNeedsARegisteredPasskeyThenSignsTheChallengeWithIt() throws Exception {
    JsSide js = new JsSide();
    js.context.setCurrentActivity(Robolectric.setupActivity(AppCompatActivity.class));
    js.call("PassKeyModule", "initPassKey");
    // init must resolve with true before any passkey request is made.
    assertEquals("resolve:true", js.settled.get(0));

    js.call("PassKeyModule", "requestPassKeyLogin", JsSide.map("challenge", "Y2hhbGxlbmdlMA"));
    // With no credential registered yet, the login fails and the failure event carries a non-empty
    // message.
    assertFalse(((String) await(js, "onPassKeyLogInFailure").get(0)).isEmpty());

    js.call("PassKeyModule", "requestPassKeyRegister",
        JsSide.map("userName", "Zo\u00eb", "challenge", "Y2hhbGxlbmdlMQ", "userDisplayName", "Zo\u00eb"));
    JSONObject reg = new JSONObject((String) await(js, "onPassKeyRegisterSuccess").get(0));
    assertFalse(reg.getString("attestationObject").isEmpty());
    JSONObject regClient = new JSONObject(new String(Base64.decode(reg.getString("clientDataJSON"), Base64.URL_SAFE)));
    assertEquals("webauthn.create", regClient.getString("type"));
    // The client data must echo the registration challenge exactly as sent.
    assertEquals("Y2hhbGxlbmdlMQ", regClient.getString("challenge"));

    js.call("PassKeyModule", "requestPassKeyLogin", JsSide.map("challenge", "Y2hhbGxlbmdlMg"));
    JSONObject login = new JSONObject((String) await(js, "onPassKeyLogInSuccess").get(0));
    // The login uses the registered credential, so the ids match.
    assertEquals(reg.getString("id"), login.getString("id"));
    // The user handle decodes back to the registered user name.
    assertEquals("Zo\u00eb", new String(Base64.decode(login.getString("userHandle"), Base64.URL_SAFE)));
    assertFalse(login.getString("signature").isEmpty());
    JSONObject loginClient = new JSONObject(new String(Base64.decode(login.getString("clientDataJSON"), Base64.URL_SAFE)));
    assertEquals("Y2hhbGxlbmdlMg", loginClient.getString("challenge"));
  }

  @Test
  public void initPassKeyWithoutActivityRejects() {
    JsSide js = new JsSide();
    js.call("PassKeyModule", "initPassKey");
    // Without a current activity, init rejects with a code starting with ACTIVITY_ERROR.
    assertTrue(js.settled.get(0).startsWith("reject:ACTIVITY_ERROR"));
  }
}
