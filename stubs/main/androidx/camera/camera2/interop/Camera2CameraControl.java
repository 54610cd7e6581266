// Stand-in for CameraX's Camera2CameraControl: keeps the capture request options set on the camera.
package androidx.camera.camera2.interop;

import androidx.camera.core.CameraControl;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Camera2CameraControl {
  private final Map<Object, Object> options = new LinkedHashMap<>();

  private Camera2CameraControl() {
  }

  private static final Map<CameraControl, Camera2CameraControl> controls = new java.util.WeakHashMap<>();

  public static synchronized Camera2CameraControl from(CameraControl cameraControl) {
    return controls.computeIfAbsent(cameraControl, c -> new Camera2CameraControl());
  }

  public ListenableFuture<Void> addCaptureRequestOptions(CaptureRequestOptions bundle) {
    options.putAll(bundle.options);
    return Futures.immediateFuture(null);
  }
}
