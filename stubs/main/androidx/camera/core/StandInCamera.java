// Stand-in for the phone's camera hardware behind the CameraX stand-in: every preview, analysis frame and
// capture comes from the bitmap set here (setFrame), or from the image file named by the environment
// variable CAMERA_FRAME, or else from a plain generated picture of a card, always at the camera's one
// frame size (WIDTH x HEIGHT), to which a picture of another size is scaled.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public final class StandInCamera {
  private static Bitmap frame;
  private static final List<ImageAnalysis> analyses = new ArrayList<>();
  private static final List<Preview> previews = new ArrayList<>();
  public static final int WIDTH = 768;
  public static final int HEIGHT = 1024;

  private StandInCamera() {
  }

  /** Sets the picture the camera sees and hands it to every bound analysis and preview. */
  public static synchronized void setFrame(Bitmap bitmap) {
    frame = atCameraSize(bitmap);
    deliverFrame();
  }

  public static synchronized Bitmap getFrame() {
    if (frame == null) {
      String path = System.getenv("CAMERA_FRAME");
      frame = path != null ? atCameraSize(BitmapFactory.decodeFile(path)) : null;
      if (frame == null) frame = defaultFrame();
    }
    return frame;
  }

  /** Hands the current picture to every bound analysis and preview. */
  private static synchronized void deliverFrame() {
    for (Preview preview : new ArrayList<>(previews)) preview.show(getFrame());
    for (ImageAnalysis analysis : new ArrayList<>(analyses)) analysis.deliver(getFrame());
  }

  /** Whether a bound analysis still holds a frame its analyzer has not closed. */
  public static synchronized boolean isAnalysing() {
    for (ImageAnalysis analysis : analyses) if (analysis.isBusy()) return true;
    return false;
  }

  /** Called by ProcessCameraProvider when a use case is bound. */
  public static synchronized void bind(UseCase useCase) {
    if (useCase instanceof ImageAnalysis && !analyses.contains(useCase)) {
      analyses.add((ImageAnalysis) useCase);
      ((ImageAnalysis) useCase).deliver(getFrame());
    } else if (useCase instanceof Preview && !previews.contains(useCase)) {
      previews.add((Preview) useCase);
      ((Preview) useCase).show(getFrame());
    }
    useCase.bound = true;
  }

  public static synchronized void unbind(UseCase useCase) {
    analyses.remove(useCase);
    previews.remove(useCase);
    useCase.bound = false;
  }

  private static Bitmap atCameraSize(Bitmap picture) {
    return picture == null || (picture.getWidth() == WIDTH && picture.getHeight() == HEIGHT) ? picture
        : Bitmap.createScaledBitmap(picture, WIDTH, HEIGHT, true);
  }

  private static Bitmap defaultFrame() {
    Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.DKGRAY);
    Paint paint = new Paint();
    paint.setColor(Color.WHITE);
    canvas.drawRect(84, 312, 684, 712, paint);
    return bitmap;
  }
}
