// Stand-in for CameraX's Preview: shows the camera's picture on the surface provider it is given.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * The surface provider gets a Bitmap on the main thread, not CameraX's SurfaceRequest.
 */
public final class Preview extends UseCase {
  public interface SurfaceProvider {
    void onSurfaceRequested(Bitmap frame);
  }

  private SurfaceProvider surfaceProvider;

  private Preview() {
  }

  public void setSurfaceProvider(SurfaceProvider provider) {
    surfaceProvider = provider;
    if (bound) show(StandInCamera.getFrame());
  }

  void show(Bitmap frame) {
    SurfaceProvider provider = surfaceProvider;
    if (provider != null) new Handler(Looper.getMainLooper()).post(() -> provider.onSurfaceRequested(frame));
  }

  public static final class Builder {
    public Preview build() {
      return new Preview();
    }
  }
}
