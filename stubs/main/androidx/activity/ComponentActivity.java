// Stand-in for androidx.activity's ComponentActivity: an Activity with a Lifecycle, a ViewModelStore
// and a back dispatcher.
package androidx.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Drives its Lifecycle from the framework callbacks and sends back presses and results through its
 * dispatcher and registry; each instance makes a new ViewModelStore, so ViewModels do not survive
 * a configuration change, unlike AndroidX, which hands the store to the recreated activity.
 */
public class ComponentActivity extends Activity implements LifecycleOwner, ViewModelStoreOwner {
  private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
  private final ViewModelStore viewModelStore = new ViewModelStore();
  private final OnBackPressedDispatcher onBackPressedDispatcher =
      new OnBackPressedDispatcher(ComponentActivity.super::onBackPressed);

  @Override
  public Lifecycle getLifecycle() {
    return lifecycle;
  }

  @Override
  public ViewModelStore getViewModelStore() {
    return viewModelStore;
  }

  public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
    return onBackPressedDispatcher;
  }

  @Override
  public void onBackPressed() {
    onBackPressedDispatcher.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
  }

  @Override
  protected void onStart() {
    super.onStart();
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
  }

  @Override
  protected void onResume() {
    super.onResume();
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
  }

  @Override
  protected void onPause() {
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    super.onPause();
  }

  @Override
  protected void onStop() {
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    if (!isChangingConfigurations()) {
      viewModelStore.clear();
    }
    super.onDestroy();
  }

  private final androidx.activity.result.ActivityResultRegistry activityResultRegistry =
      new androidx.activity.result.ActivityResultRegistry(this);

  public final androidx.activity.result.ActivityResultRegistry getActivityResultRegistry() {
    return activityResultRegistry;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (!activityResultRegistry.dispatchPermissionResult(requestCode, permissions, grantResults)) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    if (!activityResultRegistry.dispatchResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
