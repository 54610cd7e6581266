package startup;

import android.content.Context;

import app.prefs.PrefsManager;

/**
 * Initialises what the app's parts read before their first use: the app's preferences, which the
 * scan configuration is stored in (PrefsManager keeps the first initialisation).
 */
public final class StartupInitializer {

  private StartupInitializer() {
  }

  public static void initialize(Context context) {
    PrefsManager.INSTANCE.initialize2(context, "pref_man_prefs");
  }
}
