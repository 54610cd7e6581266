// Stand-in for androidx.core's NotificationCompat: builds through the platform Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class NotificationCompat {
  public static final int PRIORITY_HIGH = 1;

  public static class Action {
    final int icon;
    final CharSequence title;
    final PendingIntent actionIntent;

    public Action(int icon, CharSequence title, PendingIntent actionIntent) {
      this.icon = icon;
      this.title = title;
      this.actionIntent = actionIntent;
    }
  }

  public abstract static class Style {
    abstract Notification.Style toPlatform();
  }

  public static class BigTextStyle extends Style {
    private CharSequence text;

    public BigTextStyle bigText(CharSequence text) {
      this.text = text;
      return this;
    }

    @Override
    Notification.Style toPlatform() {
      return new Notification.BigTextStyle().bigText(text);
    }
  }

  public static class Builder {
    private final Context context;
    private final Notification.Builder builder;

    public Builder(Context context, String channelId) {
      this.context = context;
      builder = new Notification.Builder(context, channelId);
    }

    public Builder setContentIntent(PendingIntent intent) {
      builder.setContentIntent(intent);
      return this;
    }

    public Builder setOngoing(boolean ongoing) {
      builder.setOngoing(ongoing);
      return this;
    }

    public Builder addAction(Action action) {
      builder.addAction(new Notification.Action.Builder(Icon.createWithResource(context, action.icon),
          action.title, action.actionIntent).build());
      return this;
    }

    public Builder setContentTitle(CharSequence title) {
      builder.setContentTitle(title);
      return this;
    }

    public Builder setTicker(CharSequence ticker) {
      builder.setTicker(ticker);
      return this;
    }

    /**
     * A null style throws here, where NotificationCompat accepts it and clears the style.
     */
    public Builder setStyle(Style style) {
      builder.setStyle(style.toPlatform());
      return this;
    }

    public Builder setContentText(CharSequence text) {
      builder.setContentText(text);
      return this;
    }

    @SuppressWarnings("deprecation")
    public Builder setPriority(int priority) {
      builder.setPriority(priority);
      return this;
    }

    public Builder setSmallIcon(int icon) {
      builder.setSmallIcon(icon);
      return this;
    }

    public Builder setLargeIcon(Bitmap icon) {
      builder.setLargeIcon(icon);
      return this;
    }

    public Notification build() {
      return builder.build();
    }
  }
}
