package startup;

import android.content.Context;

import app.prefs.PrefsManager;
import lifecycle.process.ProcessLifecycle;

/**
 * Initialises what the app's parts read before their first use: the app's preferences, which the
 * scan configuration is stored in (PrefsManager keeps the first initialisation), and the process
 * lifecycle, attached once to the application.
 */
public final class StartupInitializer {

  private StartupInitializer() {
  }

  public static void initialize(Context context) {
    PrefsManager.INSTANCE.initialize(context, "pref_man_prefs");
    ProcessLifecycle.attach(context);
  }
}
