// Stand-in for CameraX's ResolutionStrategy: a wanted size and a fallback rule (the stand-in camera
// has one picture size).
package androidx.camera.core.resolutionselector;

import android.util.Size;

public final class ResolutionStrategy {
  public static final int FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER = 1;

  public ResolutionStrategy(Size boundSize, int fallbackRule) {
  }
}
