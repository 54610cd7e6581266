// Stand-in for androidx.fragment's FragmentActivity: a ComponentActivity that hosts fragments.
package androidx.fragment.app;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleEventObserver;

public class FragmentActivity extends ComponentActivity {
  private final FragmentManager fragmentManager = new FragmentManager(this);

  public FragmentActivity() {
    // Unlike androidx, fragments aren't saved or restored across recreation.
    getLifecycle().addObserver((LifecycleEventObserver) (source, event) ->
        fragmentManager.dispatch(event.getTargetState()));
  }

  public FragmentManager getSupportFragmentManager() {
    return fragmentManager;
  }
}
