// Stand-in for CameraX's Camera2CameraControl: the stand-in camera has no white balance or focus to set.
package androidx.camera.camera2.interop;

import androidx.camera.core.CameraControl;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class Camera2CameraControl {
  private Camera2CameraControl() {
  }

  public static Camera2CameraControl from(CameraControl cameraControl) {
    return new Camera2CameraControl();
  }

  public ListenableFuture<Void> addCaptureRequestOptions(CaptureRequestOptions bundle) {
    return Futures.immediateFuture(null);
  }
}
