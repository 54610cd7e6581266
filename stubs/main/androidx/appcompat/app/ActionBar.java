// Stand-in for androidx.appcompat's ActionBar: passes the calls on to the framework's action bar that
// shows the toolbar given to setSupportActionBar.
package androidx.appcompat.app;

public class ActionBar {
  private final android.app.ActionBar bar;

  ActionBar(android.app.ActionBar bar) {
    this.bar = bar;
  }

  public void setTitle(CharSequence title) {
    bar.setTitle(title);
  }

  public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
    bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
  }

  public void setHomeButtonEnabled(boolean enabled) {
    bar.setHomeButtonEnabled(enabled);
  }
}
