// Stand-in for CameraX's CameraSelector: which camera to bind (the stand-in has one).
package androidx.camera.core;

public final class CameraSelector {
  public static final int LENS_FACING_BACK = 1;

  private CameraSelector() {
  }

  public static final class Builder {
    public Builder requireLensFacing(int lensFacing) {
      return this;
    }

    public CameraSelector build() {
      return new CameraSelector();
    }
  }
}
