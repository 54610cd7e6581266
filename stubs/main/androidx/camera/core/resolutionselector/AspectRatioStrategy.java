// Stand-in for CameraX's AspectRatioStrategy: a preferred aspect ratio.
package androidx.camera.core.resolutionselector;

public final class AspectRatioStrategy {
  public static final AspectRatioStrategy RATIO_4_3_FALLBACK_AUTO_STRATEGY = new AspectRatioStrategy(0);
  public static final AspectRatioStrategy RATIO_16_9_FALLBACK_AUTO_STRATEGY = new AspectRatioStrategy(1);

  private final int preferredAspectRatio;

  private AspectRatioStrategy(int preferredAspectRatio) {
    this.preferredAspectRatio = preferredAspectRatio;
  }

  public int getPreferredAspectRatio() {
    return preferredAspectRatio;
  }
}
