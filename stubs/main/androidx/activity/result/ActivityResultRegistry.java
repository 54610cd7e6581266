// Stand-in for androidx.activity's ActivityResultRegistry: runs a contract's request through its activity
// (a permission request through requestPermissions, anything else through startActivityForResult) and
// hands the answer to the registered callback.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.HashMap;
import java.util.Map;

public class ActivityResultRegistry {
  private final Activity activity;
  private final Map<Integer, Pending<?>> pending = new HashMap<>();
  private int nextRequestCode = 0x4000;

  private static final class Pending<O> {
    final ActivityResultContract<?, O> contract;
    final ActivityResultCallback<O> callback;

    Pending(ActivityResultContract<?, O> contract, ActivityResultCallback<O> callback) {
      this.contract = contract;
      this.callback = callback;
    }

    void deliver(int resultCode, Intent data) {
      callback.onActivityResult(contract.parseResult(resultCode, data));
    }
  }

  public ActivityResultRegistry(Activity activity) {
    this.activity = activity;
  }

  public <I, O> ActivityResultLauncher<I> register(ActivityResultContract<I, O> contract,
      ActivityResultCallback<O> callback) {
    return new ActivityResultLauncher<I>() {
      @Override
      public void launch(I input) {
        ActivityResultContract.SynchronousResult<O> now = contract.getSynchronousResult(activity, input);
        if (now != null) {
          callback.onActivityResult(now.getValue());
          return;
        }
        int requestCode = nextRequestCode++;
        pending.put(requestCode, new Pending<>(contract, callback));
        Intent intent = contract.createIntent(activity, input);
        if (ActivityResultContracts.RequestPermission.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
          activity.requestPermissions(
              intent.getStringArrayExtra(ActivityResultContracts.RequestPermission.EXTRA_PERMISSIONS), requestCode);
        } else {
          activity.startActivityForResult(intent, requestCode);
        }
      }
    };
  }

  /** Hands an activity result to the callback registered for it; false when the request is not ours. */
  public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
    Pending<?> request = pending.remove(requestCode);
    if (request == null) return false;
    request.deliver(resultCode, data);
    return true;
  }

  /** Hands a permission answer on as a result intent, as the system's permission screen does. */
  public final boolean dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    Intent data = new Intent()
        .putExtra(ActivityResultContracts.RequestPermission.EXTRA_PERMISSIONS, permissions)
        .putExtra(ActivityResultContracts.RequestPermission.EXTRA_PERMISSION_GRANT_RESULTS, grantResults);
    return dispatchResult(requestCode, Activity.RESULT_OK, data);
  }
}
