// Stand-in for androidx.core's NotificationManagerCompat: the platform NotificationManager it wraps
// (its only caller makes one and calls nothing on it).
package androidx.core.app;

import android.content.Context;

public final class NotificationManagerCompat {
  private NotificationManagerCompat() {
  }

  public static NotificationManagerCompat from(Context context) {
    return new NotificationManagerCompat();
  }
}
