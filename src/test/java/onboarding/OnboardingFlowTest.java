/*
 * Drives the ID onboarding journey end to end under Robolectric: each test calls the bridge method
 * that starts it through JsSide, takes the intent the bridge started, and runs OnBoardingActivity
 * from it. One MockWebServer serves both the upload and scan URLs; its dispatcher sorts requests
 * by path into the uploads and scans lists and answers with whatever uploadAnswer and scanAnswer
 * hold, so a test sets those before launch to choose success, error or delay. Network work runs on
 * real threads while results land on the main looper, which only advances when idle is called, so
 * UI steps tap view ids and then poll with waitFor. Outcomes are read back from the events JsSide
 * recorded, the recorded requests and the last listed fragment.
 */
package onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.react.bridge.JavaOnlyMap;
import com.launchdarkly.sdk.android.LDClient;
import com.ralvonex.chicago.ballyrewards.R;
import com.ralvonex.retail.ballyrewards.OnBoardingActivity;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import onboarding.state.AppState;
import testsupport.JsSide;

/** The onboarding journey as JS starts it through BallyNativeBridge, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingFlowTest {
  /**
   * Default scan response body; tests check its firstName ANNA and its gender F, which the result
   * screen shows as Female.
   */
  private static final String RESULT = "{\"data\":{\"firstName\":\"ANNA\",\"lastName\":\"SMITH\","
      + "\"documentNumber\":\"D123\",\"gender\":\"F\",\"address\":{\"streetAddress\":\"1 Main St\","
      + "\"city\":\"Reno\",\"state\":\"NV\",\"zipCode\":\"89501\"}}}";
  /**
   * Started in setUp on a free loopback port and shut down in tearDown; launch builds both
   * endpoint URLs from it unless a test passes its own upload URL.
   */
  private final MockWebServer server = new MockWebServer();
  /**
   * Requests whose path starts with /upload/, in arrival order; the size of this list also numbers
   * the default upload result names.
   */
  private final List<RecordedRequest> uploads = new ArrayList<>();
  /**
   * Every other request, which here means the scan POSTs to /scan/.
   */
  private final List<RecordedRequest> scans = new ArrayList<>();
  /**
   * Written by the test thread and read on the server's dispatch thread, hence volatile; null
   * means each upload gets a numbered success body.
   */
  private volatile MockResponse uploadAnswer;
  /**
   * Answer for every scan request, whatever their count; defaults to a success carrying RESULT.
   */
  private volatile MockResponse scanAnswer = new MockResponse().setBody(RESULT);
  private JsSide js;
  private ActivityController<OnBoardingActivity> controller;
  /**
   * Passed to the bridge as the flag key; one test sets it, and the flags stored under it, before
   * calling launch.
   */
  private String mobileKey = "";

  @Before
  public void setUp() throws Exception {
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        boolean upload = request.getPath().startsWith("/upload/");
        List<RecordedRequest> seen = upload ? uploads : scans;
        // The lock keeps the add and the size read together, so two uploads arriving at once still
        // get img1.jpg and img2.jpg rather than the same name.
        synchronized (seen) {
          seen.add(request);
          if (!upload) return scanAnswer;
          // The numbered name is what the scan request later carries in its image and backImage
          // fields.
          return uploadAnswer != null ? uploadAnswer : new MockResponse().setBody("{\"result\":\"img" + seen.size() + ".jpg\"}");
        }
      }
    });
    server.start();
    // Robolectric reports runtime permissions as denied until they are granted on the shadow
    // application, so CAMERA is granted before any camera screen starts.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    js = new JsSide();
    // Gives the React context a created, started and resumed Activity as its current activity
    // before any bridge call.
    js.context.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
  }

  @After
  public void tearDown() throws Exception {
    // Tests that relaunch destroy the earlier controller themselves before launch reassigns the
    // field, so only the latest activity is torn down here.
    if (controller != null) controller.pause().stop().destroy();
    server.shutdown();
  }

  /**
   * Starts the journey the way JS does and returns the activity built from the intent the bridge
   * started; uploadUrl lets a test point uploads at a closed port or pass a blank value.
   */
  private OnBoardingActivity launch(String uploadUrl) {
    JavaOnlyMap payload = JsSide.map("phoneNumber", "5551234", "source", "login");
    js.call("BallyNativeBridge", "startOnboardingJourney", payload, "scan-key", server.url("/scan/").toString(),
        "upload-key", uploadUrl, false, mobileKey, "S1", "NV");
    // Robolectric records started activities instead of launching them, so the next recorded
    // intent is taken and run by hand.
    return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  private OnBoardingActivity launch() {
    return launch(server.url("/upload/").toString());
  }

  private OnBoardingActivity start(Intent intent) {
    // setup drives the activity through create, start and resume, and the idle then lets posted
    // work such as the first fragment transaction run.
    controller = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup();
    idle();
    return controller.get();
  }

  private void idle() {
    // Runs main-looper tasks due within the next second of the paused clock; each call moves that
    // clock forward by one second.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private void waitFor(BooleanSupplier condition) {
    // Polls up to 300 times, sleeping 10 ms of real time for the network threads and then idling
    // the looper for posted results, so a wait spans about 3 s of real time and up to 300 s of
    // looper time before the final assert fails.
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
      sleep();
      idle();
    }
    assertTrue("condition not reached", condition.getAsBoolean());
  }

  private static void sleep() {
    try {
      Thread.sleep(10);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  private String screen() {
    List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
    // The simple class name of the last fragment the fragment manager lists, or an empty string
    // when it lists none.
    return fragments.isEmpty() ? "" : fragments.get(fragments.size() - 1).getClass().getSimpleName();
  }

  private View view(int id) {
    return controller.get().findViewById(id);
  }

  private String text(int id) {
    // Throws if the id is absent or not a TextView, which fails the test at that point.
    return ((TextView) view(id)).getText().toString();
  }

  private void tap(int id) {
    // Asserting first gives a clear failure when the view is absent, instead of a
    // NullPointerException from performClick.
    assertNotNull("no view to tap", view(id));
    view(id).performClick();
    idle();
  }

  private void capture() {
    // Tapping the container takes the picture; the confirm button appearing marks the review
    // state.
    tap(R.id.container);
    waitFor(() -> view(R.id.confirm_button) != null);
  }

  private void captureBothSides() {
    capture();
    tap(R.id.confirm_button);
    // After the front is confirmed, waits for the camera screen to ask for the back before the
    // second capture; the last confirm starts the uploads and the scan, which each caller then
    // waits on.
    waitFor(() -> "AutoCameraFragment".equals(screen()) && text(R.id.header).contains("back"));
    capture();
    tap(R.id.confirm_button);
  }

  private JSONObject event(String name) throws Exception {
    // Waits for the first event of that name and parses its data, which these events carry as a
    // JSON string.
    waitFor(() -> !js.events(name).isEmpty());
    return new JSONObject((String) js.events(name).get(0));
  }

  @Test
  public void showToastShowsTheMessageAndSendsMessageShown() {
    js.call("BallyNativeBridge", "showToast", "Hello");
    // Both checks run right after the call with no idling, so the toast and the event come out
    // during the call itself.
    assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    assertEquals(List.of("Hello"), js.events("MESSAGE_SHOWN"));
  }

  @Test
  public void capturesReviewsUploadsVerifiesAndCompletesWithEditedData() throws Exception {
    launch();
    assertEquals("AutoCameraFragment", screen());
    assertEquals("Scan the front of your ID", text(R.id.header));
    capture();
    // Retaking removes the review, so the confirm button is gone from the hierarchy afterwards.
    tap(R.id.retake_button);
    assertEquals(null, view(R.id.confirm_button));
    captureBothSides();
    waitFor(() -> "ScanResultFragment".equals(screen()));
    assertEquals("ANNA", text(R.id.first_name_field));
    assertEquals("Female", text(R.id.gender_field));
    // One upload per side.
    assertEquals(2, uploads.size());
    for (RecordedRequest upload : uploads) {
      assertEquals("upload-key", upload.getHeader("x-api-key"));
      assertEquals("application/octet-stream", upload.getHeader("Content-Type"));
      // readShort returns a signed value, so 0xFFD8 arrives as -40 and the mask restores 65496,
      // the JPEG start-of-image marker, showing each body is JPEG data.
      assertEquals(0xFFD8, upload.getBody().readShort() & 0xFFFF);
    }
    // Reading a recorded body consumes its buffer, so the scan body is read once into this object.
    JSONObject posted = new JSONObject(scans.get(0).getBody().readUtf8());
    assertEquals("scan-key", scans.get(0).getHeader("x-api-key"));
    // Either name may fill either field, because the test does not fix the order in which the two
    // uploads arrive.
    assertTrue(posted.getString("image").matches("img[12]\\.jpg"));
    assertTrue(posted.getString("backImage").matches("img[12]\\.jpg"));
    assertEquals("5551234", posted.getString("phoneNumber"));

    // Empty required fields are marked and keep the screen.
    ((TextView) view(R.id.first_name_field)).setText("");
    ((TextView) view(R.id.city_field)).setText("");
    tap(R.id.done_button);
    assertEquals(View.VISIBLE, view(R.id.first_name_error).getVisibility());
    assertEquals(View.VISIBLE, view(R.id.city_error).getVisibility());
    // Last name was left filled, so its error stays hidden: errors are marked per field.
    assertEquals(View.GONE, view(R.id.last_name_error).getVisibility());
    assertTrue(js.events("SCAN_COMPLETED").isEmpty());
    assertFalse(controller.get().isFinishing());
    ((TextView) view(R.id.first_name_field)).setText("Anne");
    ((TextView) view(R.id.city_field)).setText("Sparks");
    ((TextView) view(R.id.zip_code_field)).setText("89502");
    // With the fields refilled, done completes with the edited values rather than the scanned
    // ones.
    tap(R.id.done_button);
    JSONObject result = event("SCAN_COMPLETED");
    assertEquals("Anne", result.getJSONObject("data").getString("firstName"));
    assertEquals("89502", result.getJSONObject("data").getJSONObject("address").getString("zipCode"));
    assertTrue(controller.get().isFinishing());
    // The first analytics event is the success, tagged with the source given in the launch
    // payload.
    JSONObject analytics = new JSONObject((String) js.events("SEND_ANALYTICS_EVENT").get(0));
    assertEquals("ScanSuccess", analytics.getString("name"));
    assertEquals("login", analytics.getJSONObject("parameters").getString("source"));
  }

  @Test
  public void flagsForTheMobileKeyScanTheFrontAloneAndCompleteWithoutTheResultScreen() throws Exception {
    // Set before launch because launch passes mobileKey to the bridge, and the flags below are
    // stored under it.
    mobileKey = "front-only-key";
    LDClient.setFlags(mobileKey, Map.of("back-required", false, "both-required", false, "front-only", true,
        "result-screen-enabled", false));
    launch();
    capture();
    tap(R.id.confirm_button);
    JSONObject result = event("SCAN_COMPLETED");
    assertEquals("ANNA", result.getJSONObject("data").getString("firstName"));
    // Front-only means one upload and an empty backImage in the scan request.
    assertEquals(1, uploads.size());
    assertEquals("", new JSONObject(scans.get(0).getBody().readUtf8()).getString("backImage"));
    // With the result screen turned off, the activity finishes from the upload status screen and
    // ScanResultFragment is never shown.
    assertEquals("UploadStatusFragment", screen());
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void serverErrorFromScanSendsScanFailedWithItsDataAndCode() throws Exception {
    // A 503 answers every scan request.
    scanAnswer = new MockResponse().setResponseCode(503).setBody("down for maintenance");
    launch();
    captureBothSides();
    JSONObject failed = event("SCAN_FAILED");
    assertEquals("Your ID could not be verified.", failed.getString("message"));
    // The raw body and the HTTP status reach JS unchanged, and the single scan request below shows
    // a 503 is not retried.
    assertEquals("down for maintenance", failed.getString("errorData"));
    assertEquals(503, failed.getInt("errorCode"));
    assertEquals(1, scans.size());
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void invalidIdShowsTheInvalidIdScreenAndScanAgainGoesBackToTheFront() {
    // A 400 leads to the invalid ID screen instead of a failure event.
    scanAnswer = new MockResponse().setResponseCode(400).setBody("{\"error\":\"unreadable\"}");
    launch();
    captureBothSides();
    // The scan again button can exist before it is shown, so both are checked.
    waitFor(() -> view(R.id.scan_again_button) != null && view(R.id.scan_again_button).getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, view(R.id.front_view).getVisibility());
    assertEquals(View.GONE, view(R.id.proceed_button).getVisibility());
    // No SCAN_FAILED: the journey stays open for another try.
    assertTrue(js.events("SCAN_FAILED").isEmpty());
    tap(R.id.scan_again_button);
    waitFor(() -> "AutoCameraFragment".equals(screen()));
    assertEquals("Scan the front of your ID", text(R.id.header));
  }

  @Test
  public void uploadFailuresAreRetriedThenTheScanFails() throws Exception {
    // Every upload answers 500, while scans keep the default answer.
    uploadAnswer = new MockResponse().setResponseCode(500);
    launch();
    captureBothSides();
    JSONObject failed = event("SCAN_FAILED");
    assertEquals("Your ID could not be uploaded.", failed.getString("message"));
    // The first round tries the failing upload twice, each of the two retries allowed after it at least once.
    assertTrue("uploads tried: " + uploads.size(), uploads.size() >= 5);
    // No scan is posted once the uploads have failed.
    assertTrue(scans.isEmpty());
  }

  @Test
  public void aScanThatKeepsFailingIsRetriedUpToTheLimitThenFails() throws Exception {
    // The server records each scan request and then drops the connection, so no response arrives
    // and every attempt fails at the transport.
    scanAnswer = new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
    launch();
    captureBothSides();
    JSONObject failed = event("SCAN_FAILED");
    assertEquals("Your ID could not be verified.", failed.getString("message"));
    assertEquals(6, uploads.size()); // both sides on the first try and on each of the two retries allowed
  }

  @Test
  public void submittingAgainWhileTheScanRunsCompletesWithoutAnError() {
    // Uploads take 300 ms and the scan's headers 1 s, which keeps the first submission in flight
    // long enough to submit again.
    uploadAnswer = new MockResponse().setBody("{\"result\":\"img.jpg\"}").setHeadersDelay(300, TimeUnit.MILLISECONDS);
    scanAnswer = new MockResponse().setBody(RESULT).setHeadersDelay(1, TimeUnit.SECONDS);
    launch();
    captureBothSides();
    // Once a scan request is recorded, the first submission is waiting on its delayed response.
    waitFor(() -> !scans.isEmpty());
    // ViewModelProvider on the same activity returns the AppState instance the activity already
    // holds.
    AppState appState = new ViewModelProvider(controller.get()).get(AppState.class);
    List<Object> statuses = new ArrayList<>();
    // LiveData hands a new observer its latest value, so the list starts with the status current
    // at this point.
    appState.getStatus().observeForever(statuses::add);
    appState.submitToServer();
    waitFor(() -> "ScanResultFragment".equals(screen()));
    // No status and no analytics event may show a failure, and the journey still reaches the
    // result screen.
    assertFalse(statuses.toString(), statuses.toString().contains("ERROR"));
    assertFalse(js.events("SEND_ANALYTICS_EVENT").toString().contains("ScanFail"));
  }

  @Test
  public void noServerShowsTheNoInternetDialogAndRetrySubmitsAgain() throws Exception {
    // Starting and stopping a server yields a port with nothing listening, so uploads to it are
    // refused.
    MockWebServer later = new MockWebServer();
    later.start();
    int port = later.getPort();
    later.shutdown();
    launch("http://127.0.0.1:" + port + "/upload/");
    captureBothSides();
    waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Check your connection and try again.", shadowOf(dialog).getMessage().toString());
    // A new server on the same port with the shared dispatcher lets the retry succeed, and its
    // uploads land in the same lists.
    later = new MockWebServer();
    later.setDispatcher(server.getDispatcher());
    later.start(port);
    try {
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      waitFor(() -> "ScanResultFragment".equals(screen()));
      // Two requests on that port: one upload per side.
      assertEquals(2, later.getRequestCount());
    } finally {
      later.shutdown();
    }
  }

  @Test
  public void backOrUpCancelsTheOnboarding() {
    launch();
    controller.get().onBackPressed();
    assertEquals(List.of("Onboarding cancelled event"), js.events("ONBOARDING_CANCELLED"));
    assertTrue(controller.get().isFinishing());
    // Destroyed by hand before launch replaces controller, because tearDown only handles the
    // latest one.
    controller.pause().stop().destroy();
    launch();
    // The home item is handled, so the call returns true, and it cancels the same way as back.
    assertTrue(controller.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    assertEquals(2, js.events("ONBOARDING_CANCELLED").size());
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void badPayloadOrBlankUploadFieldGivesInitError() {
    // Builds the intent directly, without the bridge, with malformed JSON in the payload extra.
    start(new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity.class).putExtra("scanIdPayload", "{bad"));
    assertTrue(((String) js.events("INIT_ERROR").get(0)).startsWith("Failed to parse JSON"));
    assertTrue(controller.get().isFinishing());
    controller.pause().stop().destroy();
    // A blank upload URL also ends in INIT_ERROR, counted here as the second one.
    launch(" ");
    assertEquals(2, js.events("INIT_ERROR").size());
    assertTrue(controller.get().isFinishing());
  }
}
