// Stand-in for androidx.core's ContextCompat: the platform calls it wraps (API 24 and up).
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
  public static int checkSelfPermission(Context context, String permission) {
    return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
  }

  public static Drawable getDrawable(Context context, int id) {
    return context.getDrawable(id);
  }
}
