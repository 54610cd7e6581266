// Stand-in for CameraX's Camera2 interop CaptureRequestOptions: capture request keys and values.
package androidx.camera.camera2.interop;

import android.hardware.camera2.CaptureRequest;

public final class CaptureRequestOptions {
  private CaptureRequestOptions() {
  }

  public static final class Builder {
    public <T> Builder setCaptureRequestOption(CaptureRequest.Key<T> key, T value) {
      return this;
    }

    public CaptureRequestOptions build() {
      return new CaptureRequestOptions();
    }
  }
}
