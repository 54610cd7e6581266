// Stand-in for CameraX's Camera2 interop CaptureRequestOptions: capture request keys and values.
package androidx.camera.camera2.interop;

import android.hardware.camera2.CaptureRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CaptureRequestOptions {
  final Map<CaptureRequest.Key<?>, Object> options;

  private CaptureRequestOptions(Map<CaptureRequest.Key<?>, Object> options) {
    this.options = options;
  }

  public static final class Builder {
    private final Map<CaptureRequest.Key<?>, Object> options = new LinkedHashMap<>();

    public <T> Builder setCaptureRequestOption(CaptureRequest.Key<T> key, T value) {
      options.put(key, value);
      return this;
    }

    public CaptureRequestOptions build() {
      return new CaptureRequestOptions(new LinkedHashMap<>(options));
    }
  }
}
