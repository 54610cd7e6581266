// Stand-in for CameraX's ResolutionSelector: the stand-in camera has one picture size, so it only keeps
// what it is given.
package androidx.camera.core.resolutionselector;

public final class ResolutionSelector {
  private ResolutionSelector() {
  }

  public static final class Builder {
    public Builder setAspectRatioStrategy(AspectRatioStrategy strategy) {
      return this;
    }

    public Builder setResolutionStrategy(ResolutionStrategy strategy) {
      return this;
    }

    public ResolutionSelector build() {
      return new ResolutionSelector();
    }
  }
}
