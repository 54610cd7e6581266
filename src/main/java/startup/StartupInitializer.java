package startup;

import android.content.Context;

import app.prefs.PrefsManager;

/**
 * Initialises, once per process, what the app's parts read before their first use: the app's
 * preferences, which the scan configuration is stored in.
 */
public final class StartupInitializer {

  private static boolean initialized;

  private StartupInitializer() {
  }

  public static synchronized void initialize(Context context) {
    if (initialized) {
      return;
    }
    initialized = true;
    PrefsManager.INSTANCE.initialize2(context.getApplicationContext(), "pref_man_prefs");
  }
}
