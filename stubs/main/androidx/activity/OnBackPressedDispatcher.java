// Stand-in for androidx.activity's OnBackPressedDispatcher: with no callback registered, back runs
// the activity's default (it finishes).
package androidx.activity;

public final class OnBackPressedDispatcher {
  private final Runnable fallback;

  public OnBackPressedDispatcher(Runnable fallback) {
    this.fallback = fallback;
  }

  public void onBackPressed() {
    fallback.run();
  }
}
