// Stand-in for androidx.appcompat's AppCompatActivity.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
  private ActionBar supportActionBar;

  /** Makes the toolbar this activity's action bar (the framework's own action bar on the toolbar). */
  public void setSupportActionBar(androidx.appcompat.widget.Toolbar toolbar) {
    setActionBar(toolbar);
    supportActionBar = toolbar == null ? null : new ActionBar(getActionBar());
  }

  public ActionBar getSupportActionBar() {
    return supportActionBar;
  }
}
