/*
 * Launches OnBoardingActivity through the same bridge call JavaScript uses, feeds it frames and
 * detected objects, and reads back its hint text, corner drawables, shutter count and review
 * sheet. The camera frame and detected objects are static settings: setUp installs a mid-grey
 * frame with no objects, and tearDown clears both after destroying the activity. Every frame goes
 * through show, which waits out any analysis in progress, sets objects and frame together, waits
 * for that frame's analysis, then runs the main looper. document turns gaps measured against the
 * crop view into a box in frame pixels, so tests state alignment in screen terms.
 */
package onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaActionSound;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.StandInCamera;

import com.google.mlkit.vision.objects.DetectedObject;
import com.google.mlkit.vision.objects.ObjectDetection;
import com.launchdarkly.sdk.android.LDClient;
import com.ralvonex.chicago.ballyrewards.R;
import com.ralvonex.retail.ballyrewards.OnBoardingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaActionSound;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import testsupport.JsSide;

/**
 * The camera screen's automatic capture, as OnBoardingActivity shows it: the camera stand-in's frames and
 * the detector stand-in's scripted objects go in, the hint, corner frames, capture and review sheet come out.
 * Robolectric draws no views by itself, so each frame ends with a draw of the screen, as a device's display does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AutoCaptureTest {
  /**
   * Frames are built at the camera's own size so that boxes from document share the analysed
   * image's pixel grid.
   */
  private static final int FRAME_W = StandInCamera.WIDTH;
  private static final int FRAME_H = StandInCamera.HEIGHT;
  private JsSide js;
  /**
   * Null until launch runs, so tearDown only winds down an activity that was built.
   */
  private ActivityController<OnBoardingActivity> controller;

  @Before
  public void setUp() {
    // 128 lies well above the light levels the tests probe, where 29 is too dark and 30 passes.
    StandInCamera.setFrame(frame(128));
    ObjectDetection.setDetectedObjects(List.of());
    js = new JsSide();
    js.context.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
  }

  @After
  public void tearDown() {
    if (controller != null) controller.pause().stop().destroy();
    ObjectDetection.setDetectedObjects(List.of());
    StandInCamera.setFrame((Bitmap) null);
  }

  private OnBoardingActivity launch(boolean cameraAllowed) {
    return launch(cameraAllowed, "");
  }

  private OnBoardingActivity launch(boolean cameraAllowed, String mobileKey) {
    // Granting before the activity is built means it finds the camera allowed at creation; tests
    // passing false see the permission request instead.
    if (cameraAllowed) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    js.call("BallyNativeBridge", "startOnboardingJourney", JsSide.map("phoneNumber", "5551234"), "scan-key",
        "http://localhost/scan/", "upload-key", "http://localhost/upload/", false, mobileKey, "S1", "NV");
    // The bridge call starts OnBoardingActivity. Its intent is taken from the application's
    // started-activity queue and run through setup to the resumed state.
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    controller = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup();
    idle();
    return controller.get();
  }

  private void idle() {
    // Each round sleeps 5 ms of real time so work posted from other threads can arrive, then
    // advances the main looper by 100 ms. Five rounds give about half a second of looper time.
    for (int i = 0; i < 5; i++) {
      sleep();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }

  private static void sleep() {
    try {
      Thread.sleep(5);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  private static Bitmap frame(int grey) {
    Bitmap frame = Bitmap.createBitmap(FRAME_W, FRAME_H, Bitmap.Config.ARGB_8888);
    frame.eraseColor(Color.rgb(grey, grey, grey));
    return frame;
  }

  /** One camera frame with the objects the detector finds in it, analysed and drawn on the screen. */
  private void show(Bitmap frame, DetectedObject... objects) {
    // Waiting first keeps a frame still under analysis from being paired with the objects set
    // next. Waiting again lets the new frame finish before the draw.
    awaitAnalysis();
    ObjectDetection.setDetectedObjects(List.of(objects));
    StandInCamera.setFrame(frame);
    awaitAnalysis();
    View screen = controller.get().getWindow().getDecorView();
    // Drawing into a throwaway bitmap of the window's size runs the views' draw code; the pixels
    // are discarded.
    screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    idle();
  }

  private static void awaitAnalysis() {
    // At most 400 rounds of a 5 ms sleep plus a main-looper idle, since analysis may wait on
    // main-thread work. If the limit is reached the loop simply ends.
    for (int i = 0; i < 400 && StandInCamera.isAnalysing(); i++) {
      sleep();
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * A document whose edges lie the given gaps (screen pixels, positive = inside) from the crop view's
   * edges, placed in the frame as the overlay maps it.
   */
  private DetectedObject document(String label, int left, int top, int right, int bottom) {
    View overlay = view(R.id.graphicOverlay);
    View crop = view(R.id.cropView);
    float sx = FRAME_W / (float) overlay.getWidth();
    float sy = FRAME_H / (float) overlay.getHeight();
    float x0 = overlay.getWidth() / 2f - crop.getWidth() / 2;
    float y0 = overlay.getHeight() / 2f - crop.getHeight() / 2;
    // Example: overlay 1000 wide, crop 800, frame 500 give sx 0.5 and x0 100. A gap of 20 puts the
    // left edge at round(120 × 0.5) = 60 and the right at round(880 × 0.5) = 440. A negative gap
    // pushes an edge outside the crop.
    Rect box = new Rect(Math.round((x0 + left) * sx), Math.round((y0 + top) * sy),
        Math.round((x0 + crop.getWidth() - right) * sx), Math.round((y0 + crop.getHeight() - bottom) * sy));
    // The label text is what the screen checks, as the Passport case shows.
    return new DetectedObject(box, 1, List.of(new DetectedObject.Label(label, 0.9f, 0)));
  }

  private DetectedObject document(int gap) {
    return document("Driver's license", gap, gap, gap, gap);
  }

  private View view(int id) {
    return controller.get().findViewById(id);
  }

  private String hint() {
    return ((TextView) view(R.id.hintText)).getText().toString();
  }

  private int corner() {
    // Corner colour is read as the drawable resource the top-left background was created from: a
    // red, green or white variant.
    return shadowOf(view(R.id.cornerTopLeft).getBackground()).getCreatedFromResId();
  }

  private void awaitReview() {
    // Up to 300 idle rounds for the review sheet's confirm button to exist; the assertion then
    // fails with a message if it never did.
    for (int i = 0; i < 300 && view(R.id.confirm_button) == null; i++) idle();
    assertNotNull("no review sheet", view(R.id.confirm_button));
  }

  private static int shutters() {
    // Shutter clicks count captures, and the tests expect the count to start at zero in each test.
    return ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the captured JPEG (ImageDecoder)
  public void aSteadyDocumentIsCapturedByItselfCroppedAndReviewed() {
    launch(true);
    View overlay = view(R.id.graphicOverlay);
    View crop = view(R.id.cropView);
    // Six good frames in a row do not capture; the seventh does, as the counts below show.
    for (int i = 1; i <= 6; i++) show(frame(128), document(20));
    assertEquals(0, shutters());
    show(frame(128), document(20));
    assertEquals(1, shutters());
    awaitReview();
    view(R.id.retake_button).performClick();
    idle();
    // A bad frame starts the stable count over.
    for (int i = 0; i < 6; i++) show(frame(128), document(20));
    // A gap of -40 puts the document outside the crop, so this one frame breaks the run and six
    // more good frames still fall one short.
    show(frame(128), document(-40));
    for (int i = 0; i < 6; i++) show(frame(128), document(20));
    assertEquals(1, shutters());
    show(frame(128), document(20));
    assertEquals(2, shutters());
    awaitReview();
    Bitmap reviewed = ((BitmapDrawable) ((ImageView) view(R.id.document_image)).getDrawable()).getBitmap();
    // The reviewed image is the crop view's size in frame pixels, truncated to int, plus 20 in
    // each dimension.
    assertEquals((int) (crop.getWidth() * (FRAME_W / (float) overlay.getWidth())) + 20, reviewed.getWidth());
    assertEquals((int) (crop.getHeight() * (FRAME_H / (float) overlay.getHeight())) + 20, reviewed.getHeight());
    view(R.id.confirm_button).performClick();
    idle();
    assertEquals("Scan the back of your ID", ((TextView) view(R.id.header)).getText().toString());
  }

  @Test
  public void aPictureThatCannotBeLoadedReturnsToTheCameraWhichCapturesAgain() {
    launch(true); // without native graphics the captured JPEG does not decode
    for (int i = 0; i < 7; i++) show(frame(128), document(20));
    assertEquals(1, shutters());
    // Waits up to 100 idle rounds for the hint to return to its default, the sign that the camera
    // screen is back; the progress bar must be hidden by then.
    for (int i = 0; i < 100 && !hint().equals("Fit your ID inside the frame"); i++) idle();
    assertEquals(View.GONE, view(R.id.progressBar).getVisibility());
    // Seven more good frames capture again, so the stable count starts from zero after the failed
    // load.
    for (int i = 0; i < 7; i++) show(frame(128), document(20));
    assertEquals(2, shutters());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void withAutoCaptureOffTheCornersStayWhiteWithNoHintAndOnlyATapCaptures() {
    // The flag is set for the key that launch passes on, so this activity reads auto capture as
    // off.
    LDClient.setFlags("manual-key", Map.of("auto-capture-enabled", false));
    launch(true, "manual-key");
    for (int i = 0; i < 8; i++) show(frame(128), document(20));
    assertEquals(R.drawable.onboarding_sdk_white_top_left, corner());
    assertEquals(View.GONE, view(R.id.hintText).getVisibility());
    assertEquals(0, shutters());
    // A tap on the camera container takes the picture by hand and opens review.
    view(R.id.container).performClick();
    awaitReview();
  }

  @Test
  public void theFlashControlCyclesOffOnAutoAndItsIconFollows() {
    launch(true);
    ImageView flash = (ImageView) view(R.id.flashButton);
    // Expected icon after each click in turn: on, auto, then off, so the third click brings the
    // control back to off.
    int[] icons = {R.drawable.onboarding_sdk_flash_on, R.drawable.onboarding_sdk_flash_auto,
        R.drawable.onboarding_sdk_flash_off};
    for (int icon : icons) {
      flash.performClick();
      idle();
      assertEquals(icon, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }
  }

  @Test
  public void eachFrameSetsTheHintAndCornerColourByTheLightAlignmentAndLabel() {
    launch(true);
    // Grey 29 is too dark and turns the corners red. At 30 the aligned document gets "Hold still"
    // and green corners.
    show(frame(29), document(20));
    assertEquals("Move to a brighter place", hint());
    assertEquals(R.drawable.onboarding_sdk_red_top_left, corner());
    show(frame(30), document(20));
    assertEquals("Hold still", hint());
    assertEquals(R.drawable.onboarding_sdk_green_top_left, corner());
    assertEquals(R.drawable.onboarding_sdk_green_bottom_right,
        shadowOf(view(R.id.cornerBottomRight).getBackground()).getCreatedFromResId());
    // A gap of 100 on every side is still accepted, but 110 on the bottom alone asks to move
    // closer.
    show(frame(128), document(100));
    assertEquals("Hold still", hint());
    show(frame(128), document("Driver's license", 20, 20, 20, 110));
    assertEquals("Move closer", hint());
    // A left edge 40 pixels outside the crop asks to move away, while all edges 10 outside give
    // the general fit hint.
    show(frame(128), document("Driver's license", -40, 20, 20, 20));
    assertEquals("Move further away", hint());
    show(frame(128), document(-10));
    assertEquals("Fit your ID inside the frame", hint());
    // A good frame first shows that a Passport label alone brings the fit hint back. A frame with
    // no objects does the same and turns the corners red.
    show(frame(128), document(20));
    show(frame(128), document("Passport", 20, 20, 20, 20));
    assertEquals("Fit your ID inside the frame", hint());
    show(frame(128));
    assertEquals("Fit your ID inside the frame", hint());
    assertEquals(R.drawable.onboarding_sdk_red_top_left, corner());
  }

  @Test
  public void cameraStartsOnceThePermissionIsGranted() {
    OnBoardingActivity activity = launch(false);
    String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    assertEquals(Manifest.permission.CAMERA, asked[0]);
    // Robolectric does not deliver the permission result by itself, so the grant is made and the
    // callback invoked by hand.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
        new int[] {PackageManager.PERMISSION_GRANTED});
    idle();
    show(frame(128), document(20));
    assertEquals("Hold still", hint());
  }

  @Test
  public void aCameraDeniedForGoodIsNotAskedForAgainOnResumeButTheDialogShows() {
    OnBoardingActivity activity = launch(false);
    ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {PackageManager.PERMISSION_DENIED});
    // The system's permission screen, closing at once, pauses and resumes the activity.
    controller.pause().resume();
    idle();
    // The same request object means resuming made no new permission request; a dialog is shown
    // instead.
    assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    assertNotNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void aDeniedCameraStaysOffAndWithARationaleTheDialogOpensTheAppSettings() {
    OnBoardingActivity activity = launch(false);
    activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
        new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
    idle();
    // Right after the denial, a well-placed document still leaves the default hint, so no frames
    // are analysed, and no dialog is open yet.
    show(frame(128), document(20));
    assertEquals("Fit your ID inside the frame", hint());
    assertNull(ShadowDialog.getLatestDialog());

    // With a rationale to show, resuming brings up the dialog with its manual option hidden. Its
    // settings button opens this app's details page and closes the dialog.
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
    controller.pause().resume();
    idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull(dialog);
    assertEquals(View.GONE, dialog.findViewById(R.id.proceedManually).getVisibility());
    dialog.findViewById(R.id.openSettings).performClick();
    Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
    assertTrue(!dialog.isShowing());
  }
}
