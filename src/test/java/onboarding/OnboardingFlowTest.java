package onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.ralvonex.chicago.ballyrewards.R;
import com.ralvonex.retail.ballyrewards.BridgeModule;
import com.ralvonex.retail.ballyrewards.OnBoardingActivity;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingFlowTest {
  private final MockWebServer server = new MockWebServer();
  private final List<Object[]> events = new ArrayList<>();
  private final List<RecordedRequest> requests = new ArrayList<>();
  private BridgeModule module;
  private ActivityController<OnBoardingActivity> controller;
  private int scanCode = 200;
  private String scanBody = "{\"data\":{\"firstName\":\"ANNA\",\"lastName\":\"SMITH\",\"documentNumber\":\"D123\","
      + "\"address\":{\"streetAddress\":\"1 Main St\",\"city\":\"Reno\",\"state\":\"NV\",\"zipCode\":\"89501\"}}}";

  @Before
  public void setUp() throws Exception {
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        synchronized (requests) {
          requests.add(request);
        }
        if (request.getPath().startsWith("/upload/")) {
          return new MockResponse().setBody("{\"result\":\"img" + requests.size() + ".jpg\"}");
        }
        return new MockResponse().setResponseCode(scanCode).setBody(scanBody);
      }
    });
    server.start();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    ReactApplicationContext context = new ReactApplicationContext(app);
    context.addJSCallListener((m, method, args) -> events.add(args));
    context.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
    module = new BridgeModule(context);
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private OnBoardingActivity launch(JavaOnlyMap payload, String uploadUrl) {
    module.startOnboardingJourney(payload, "scan-key", server.url("/scan/").toString(), "upload-key",
        uploadUrl, false, "", "S1", "NV");
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    controller = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup();
    settle();
    return controller.get();
  }

  private OnBoardingActivity launch() {
    JavaOnlyMap payload = new JavaOnlyMap();
    payload.putString("phoneNumber", "5551234");
    payload.putString("source", "login");
    return launch(payload, server.url("/upload/").toString());
  }

  private void settle() {
    for (int i = 0; i < 5; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
      sleep(20);
    }
  }

  private void waitFor(BooleanSupplier condition) {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      sleep(10);
    }
    assertTrue("condition not reached", condition.getAsBoolean());
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  private String screen() {
    List<Fragment> fragments = ((FragmentActivity) controller.get()).getSupportFragmentManager().getFragments();
    return fragments.isEmpty() ? "" : fragments.get(fragments.size() - 1).getClass().getSimpleName();
  }

  private void tap(int id) {
    View view = controller.get().findViewById(id);
    assertNotNull("no view on screen", view);
    view.performClick();
    settle();
  }

  private void capture() {
    tap(R.id.container);
    waitFor(() -> controller.get().findViewById(R.id.confirm_button) != null);
  }

  private List<Object> events(String name) {
    List<Object> found = new ArrayList<>();
    for (Object[] event : events) {
      if (name.equals(event[0])) found.add(event[1]);
    }
    return found;
  }

  @Test
  public void capturesReviewsUploadsVerifiesAndCompletesWithEditedData() throws Exception {
    launch();
    assertEquals("AutoCameraFragment", screen());
    capture();
    tap(R.id.retake_button);
    capture();
    tap(R.id.confirm_button);
    waitFor(() -> "AutoCameraFragment".equals(screen())
        && "Scan the back of your ID".contentEquals(((TextView) controller.get().findViewById(R.id.header)).getText()));
    capture();
    tap(R.id.confirm_button);
    waitFor(() -> "ScanResultFragment".equals(screen()));
    TextView first = controller.get().findViewById(R.id.first_name_field);
    assertEquals("ANNA", first.getText().toString());
    ((TextView) controller.get().findViewById(R.id.zip_code_field)).setText("89502");
    tap(R.id.done_button);
    waitFor(() -> !events("SCAN_COMPLETED").isEmpty());
    JSONObject result = new JSONObject((String) events("SCAN_COMPLETED").get(0));
    assertEquals("89502", result.getJSONObject("data").getJSONObject("address").getString("zipCode"));
    assertTrue(controller.get().isFinishing());
  }
}
