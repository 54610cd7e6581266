// Stand-in for androidx.activity's ActivityResultContracts: the RequestPermission contract.
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class ActivityResultContracts {
  private ActivityResultContracts() {
  }

  public static final class RequestPermission extends ActivityResultContract<String, Boolean> {
    /**
     * The real library declares these three constants on RequestMultiplePermissions rather than on
     * RequestPermission; this stub places them here, keeping the same string values.
     */
    public static final String ACTION_REQUEST_PERMISSIONS =
        "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";
    public static final String EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS";
    public static final String EXTRA_PERMISSION_GRANT_RESULTS =
        "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

    @Override
    public Intent createIntent(Context context, String input) {
      return new Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, new String[] {input});
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
      if (intent == null || resultCode != Activity.RESULT_OK) return false;
      int[] results = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS);
      return results != null && results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public SynchronousResult<Boolean> getSynchronousResult(Context context, String input) {
      return context.checkSelfPermission(input) == PackageManager.PERMISSION_GRANTED
          ? new SynchronousResult<>(true) : null;
    }
  }
}
