// The app's start command: runs the app under Robolectric and plays its JS side and the person holding
// the phone. Reads one call a line from standard input and prints one JSON line per outcome.
//   Module.method [JSON arguments...]   call a module's @ReactMethod (a Promise parameter is supplied)
//   tap <view id name> | type <view id name> <text> | back | wait <ms> | grant <android.permission.X>
//   start <activity class name> (as a person does from a shell: am start)
//   say <words> (the microphone hears them) | servers [port] (the upload and scan servers, on loopback)
//   cardreader <place|balances|pin|maxcredit|rssi|secret|refuse|endsession ...> (see CardReaderCommands)
//   frame <image file> [<left> <top> <right> <bottom> <label>]  the camera sees the image, the detector finds
//     that object (box in the image's pixels) in it, both scaled to the camera's frame size; the screen is
//     drawn once and the camera hint printed
//   flags <mobileKey> <flag-key>=<true|false>...  the flag service's dashboard: the flags served for that key
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.StandInCamera;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.mlkit.vision.objects.DetectedObject;
import com.google.mlkit.vision.objects.ObjectDetection;
import com.launchdarkly.sdk.android.LDClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import cardreader.BleServiceRunner;
import cardreader.CardReaderCommands;
import cardreader.CardReaderGattShadow;
import scanservice.OnboardingServers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs the app under Robolectric as a line-driven console. The run test launches the launcher
 * activity, then reads standard input and passes each line to step. After every line, settle idles
 * the main looper, runs the background service and activities the app asked for, and pops finished
 * ones from a stack whose top is the current screen. Every outcome is printed as one JSON object
 * per line, and the screen is printed only when its activity or fragment list changes. Module
 * calls turn JSON arguments into React Native bridge arrays through push, array and map, and turn
 * results back through toJson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReaderGattShadow.class)
public class Console {
  private final PrintStream out = System.out;
  /**
   * Controllers of the live activities, the top being the one on screen; step acts on the top, and
   * settle pushes started activities and pops finished ones.
   */
  private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
  private ReactInstanceManager reactInstanceManager;
  /**
   * JSON text of the last screen printed; it starts empty and a screen's JSON always holds an
   * "activity" key, so the first settle always prints.
   */
  private String shownScreen = "";

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    reactInstanceManager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
    // Each JS call the app makes is printed as an "event" named by its first argument, with its
    // second as data, or null when there is only one.
    reactInstanceManager.getCurrentReactContext().addJSCallListener((module, method, args) ->
        print(json("event", args[0], "data", toJson(args.length > 1 ? args[1] : null))));
    print(json("started", app.getClass().getName()));
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    try {
      // With no launcher activity the intent is null; nothing starts and settle only idles the
      // looper.
      if (launch != null) app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      settle();
    } catch (Throwable t) {
      // A launch failure is printed rather than thrown, so the console still goes on to read
      // input.
      print(json("error", String.valueOf(t)));
    }
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      line = line.trim();
      // Blank lines and lines starting with # are skipped, so input scripts can carry comments.
      if (line.isEmpty() || line.startsWith("#")) continue;
      try {
        step(line);
      } catch (Throwable t) {
        print(json("error", String.valueOf(t)));
      }
      settle();
    }
  }

  private void step(String line) throws Exception {
    // At most three parts: command, first argument and the untouched rest, so "type name hello
    // world" keeps "hello world" as the text.
    String[] words = line.split("\\s+", 3);
    // Null when no activity is open; tap, type, back and frame then fail, and run prints the
    // error.
    Activity top = activities.isEmpty() ? null : activities.peek().get();
    switch (words[0]) {
      case "tap":
        view(top, words[1]).performClick();
        return;
      case "type":
        ((TextView) view(top, words[1])).setText(words.length > 2 ? words[2] : "");
        return;
      case "grant":
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(words[1]);
        return;
      case "say":
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
            new ArrayList<>(Collections.singletonList(words.length > 2 ? words[1] + " " + words[2] : words[1])));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        return;
      case "frame":
        // The rest is split into at most five parts, so in "frame pic.png 10 20 110 220 red card"
        // the label keeps "red card" with its space.
        frame(top, words[1], words.length > 2 ? words[2].split("\\s+", 5) : new String[0]);
        return;
      case "cardreader":
        // Only the words after "cardreader " reach CardReaderCommands, which returns the reader's
        // state for printing.
        print(json("cardreader", CardReaderCommands.run(line.substring("cardreader ".length()))));
        return;
      case "flags":
        Map<String, Boolean> flags = new HashMap<>();
        // Every word of the line holding "=" is a flag; Boolean.parseBoolean gives true only for
        // "true" in any case, so "a=yes" serves false.
        for (String flag : line.split("\\s+")) {
          if (flag.contains("=")) flags.put(flag.split("=")[0], Boolean.parseBoolean(flag.split("=")[1]));
        }
        LDClient.setFlags(words[1], flags);
        print(json("flags", words[1], "served", new JSONObject(flags)));
        return;
      case "servers":
        OnboardingServers servers = OnboardingServers.start(words.length > 1 ? Integer.parseInt(words[1]) : 0);
        print(json("upload", servers.uploadUrl(), "scan", servers.scanUrl()));
        return;
      case "start":
        Application app = RuntimeEnvironment.getApplication();
        // The activity is only recorded as started here; settle builds it on its next pass.
        app.startActivity(new Intent().setClassName(app, words[1]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return;
      case "back":
        top.onBackPressed();
        return;
      case "wait":
        long ms = Long.parseLong(words[1]);
        // Each pass sleeps 10 ms of real time and advances the looper clock by 10 ms, so both
        // background threads and delayed main-thread posts move on; "wait 100" gives about ten
        // passes.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
          Thread.sleep(10);
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return;
      default:
        call(line);
    }
  }

  private void call(String line) throws Exception {
    int space = line.indexOf(' ');
    String target = space < 0 ? line : line.substring(0, space);
    // The target must hold a dot: "Bank.pay 5" calls module "Bank", method "pay".
    int dot = target.indexOf('.');
    JavaOnlyArray args = new JavaOnlyArray();
    // The arguments are JSON values separated by whitespace and read one by one, so `1 "x"
    // {"a":true}` gives three arguments.
    JSONTokener tokener = new JSONTokener(space < 0 ? "" : line.substring(space + 1));
    while (tokener.more()) {
      push(args, tokener.nextValue());
    }
    // The promise prints resolve or reject whenever it settles, which may come after the return
    // line below.
    Object value = reactInstanceManager.callFromJs(target.substring(0, dot), target.substring(dot + 1), args,
        new PromiseImpl((resolved, result, code, message) -> print(resolved
            ? json("resolve", toJson(result))
            : json("reject", json("code", code, "message", message)))));
    print(json("return", toJson(value)));
  }

  private View view(Activity activity, String idName) {
    // An unknown id name gives 0 and a view missing from the layout gives null; both end in the
    // same exception.
    int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    View view = id == 0 ? null : activity.findViewById(id);
    if (view == null) throw new IllegalArgumentException("no view " + idName + " on screen");
    return view;
  }

  private void frame(Activity activity, String imagePath, String[] object) throws Exception {
    Bitmap picture = BitmapFactory.decodeFile(imagePath);
    if (picture == null) throw new IllegalArgumentException("not an image: " + imagePath);
    // Scale from image pixels to the camera frame; a 640-pixel-wide image and a WIDTH of 1280 give
    // sx 2, so a box left of 10 becomes 20.
    float sx = StandInCamera.WIDTH / (float) picture.getWidth();
    float sy = StandInCamera.HEIGHT / (float) picture.getHeight();
    // Lets any frame still in analysis finish first, so it cannot pick up the detection set next.
    awaitAnalysis();
    // Fewer than four box numbers means nothing is detected; a missing label becomes an empty
    // string with confidence 1.
    ObjectDetection.setDetectedObjects(object.length < 4 ? Collections.emptyList() : Collections.singletonList(
        new DetectedObject(new Rect(Math.round(Integer.parseInt(object[0]) * sx),
            Math.round(Integer.parseInt(object[1]) * sy), Math.round(Integer.parseInt(object[2]) * sx),
            Math.round(Integer.parseInt(object[3]) * sy)), null,
            Collections.singletonList(new DetectedObject.Label(object.length > 4 ? object[4] : "", 1f, 0)))));
    StandInCamera.setFrame(picture);
    // This second wait lets the new frame be analysed against the detection set above.
    awaitAnalysis();
    // Robolectric draws no views by itself: draw the screen once, as the display does for each frame.
    View screen = activity.getWindow().getDecorView();
    screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    // Runs any work that drawing posted before the hint is read.
    shadowOf(Looper.getMainLooper()).idle();
    // The resource id the top-left corner's background came from, printed by its entry name next
    // to the hint text.
    int corner = shadowOf(view(activity, "cornerTopLeft").getBackground()).getCreatedFromResId();
    print(json("hint", ((TextView) view(activity, "hintText")).getText().toString(),
        "corners", activity.getResources().getResourceEntryName(corner)));
  }

  /** Lets the camera's analysis finish the frame it holds. */
  private static void awaitAnalysis() throws InterruptedException {
    // At most 500 passes of about 10 ms, so roughly five seconds, after which the frame goes on
    // even if analysis has not finished.
    for (int i = 0; i < 500 && StandInCamera.isAnalysing(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Runs posted work, starts the activities that were asked for and closes the finished ones. */
  @SuppressWarnings("unchecked")
  private void settle() throws Exception {
    // Repeats until a pass runs no service start and starts or closes no activity, since each of
    // these can post more work or request more activities.
    boolean changed = true;
    while (changed) {
      shadowOf(Looper.getMainLooper()).idle();
      changed = BleServiceRunner.startRequested();
      Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (intent != null && intent.getComponent() != null) {
        // The covered activity is paused and stopped before the new one is built, in Android's
        // order.
        if (!activities.isEmpty()) activities.peek().pause().stop();
        Class<? extends Activity> type =
            (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the new activity through create, start, resume and becoming visible.
        activities.push(Robolectric.buildActivity(type, intent).setup());
        changed = true;
      } else if (!activities.isEmpty() && activities.peek().get().isFinishing()) {
        activities.pop().pause().stop().destroy();
        if (!activities.isEmpty()) activities.peek().restart().resume();
        changed = true;
      }
    }
    JSONObject screen = screen();
    if (!screen.toString().equals(shownScreen)) {
      shownScreen = screen.toString();
      print(screen);
    }
  }

  private JSONObject screen() throws Exception {
    JSONObject screen = new JSONObject();
    // With no activity the screen is {"activity":null}.
    if (activities.isEmpty()) return screen.put("activity", JSONObject.NULL);
    Activity activity = activities.peek().get();
    screen.put("activity", activity.getClass().getSimpleName());
    if (activity instanceof FragmentActivity) {
      JSONArray fragments = new JSONArray();
      for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
        fragments.put(fragment.getClass().getSimpleName());
      }
      screen.put("fragments", fragments);
    }
    return screen;
  }

  private static void push(JavaOnlyArray array, Object json) {
    // All numbers become doubles, as the bridge carries them; strings and any other value are
    // pushed as their String.valueOf text.
    if (json == JSONObject.NULL) array.pushNull();
    else if (json instanceof Boolean) array.pushBoolean((Boolean) json);
    else if (json instanceof Number) array.pushDouble(((Number) json).doubleValue());
    else if (json instanceof JSONObject) array.pushMap(map((JSONObject) json));
    else if (json instanceof JSONArray) array.pushArray(array((JSONArray) json));
    else array.pushString(String.valueOf(json));
  }

  private static JavaOnlyArray array(JSONArray json) {
    JavaOnlyArray array = new JavaOnlyArray();
    for (int i = 0; i < json.length(); i++) push(array, json.opt(i));
    return array;
  }

  private static JavaOnlyMap map(JSONObject json) {
    JavaOnlyMap map = new JavaOnlyMap();
    // Converts each entry by the same rules as push.
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object value = json.opt(key);
      if (value == JSONObject.NULL) map.putNull(key);
      else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
      else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
      else if (value instanceof JSONObject) map.putMap(key, map((JSONObject) value));
      else if (value instanceof JSONArray) map.putArray(key, array((JSONArray) value));
      else map.putString(key, String.valueOf(value));
    }
    return map;
  }

  private static Object toJson(Object value) {
    // Bridge maps and arrays become org.json values; null becomes JSONObject.NULL so it is printed
    // rather than dropped; anything else passes through unchanged.
    if (value instanceof ReadableMap) return new JSONObject(((ReadableMap) value).toHashMap());
    if (value instanceof ReadableArray) return new JSONArray(((ReadableArray) value).toArrayList());
    return value == null ? JSONObject.NULL : value;
  }

  private static JSONObject json(Object... keysAndValues) {
    // Arguments alternate key and value; a null value is stored as JSONObject.NULL, since
    // org.json's put with null removes the key instead of writing null.
    try {
      JSONObject json = new JSONObject();
      for (int i = 0; i < keysAndValues.length; i += 2) {
        json.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? JSONObject.NULL : keysAndValues[i + 1]);
      }
      return json;
    } catch (JSONException e) {
      // Wrapped unchecked because JSONException is a checked exception.
      throw new IllegalArgumentException(e);
    }
  }

  private void print(JSONObject line) {
    out.println(line);
    // Flushing after each line lets a process reading the pipe see each outcome as soon as it
    // happens.
    out.flush();
  }
}
