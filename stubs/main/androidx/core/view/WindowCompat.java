// Stand-in for androidx.core's WindowCompat: the framework calls it wraps.
package androidx.core.view;

import android.view.Window;

public final class WindowCompat {
  private WindowCompat() {
  }

  public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
    window.setDecorFitsSystemWindows(decorFitsSystemWindows);
  }
}
