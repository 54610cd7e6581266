// Stand-in for androidx.core's ContextCompat: the framework calls it wraps.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.concurrent.Executor;

public class ContextCompat {
  protected ContextCompat() {
  }

  public static int checkSelfPermission(Context context, String permission) {
    // Unlike androidx, no POST_NOTIFICATIONS special case before API 33.
    return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
  }

  public static Executor getMainExecutor(Context context) {
    return context.getMainExecutor();
  }

  public static Drawable getDrawable(Context context, int id) {
    return context.getDrawable(id);
  }
}
