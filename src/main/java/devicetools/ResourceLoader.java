/*
 * Turns the IDs in StringResources and DrawableResources into the notification's texts and icons,
 * reading the app's current resources through the given context on each call.
 */
package devicetools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Texts and icons of the session's foreground notification, from the app's resources.
 */
public class ResourceLoader {
    public static CharSequence getContentTitle(Context context) {
        return context.getString(StringResources.NOTIFICATION_CONTENT_TITLE);
    }

    public static CharSequence getTickerText(Context context) {
        return context.getString(StringResources.NOTIFICATION_TICKER_TEXT);
    }

    public static CharSequence getContentText(Context context) {
        return context.getString(StringResources.NOTIFICATION_CONTENT_TEXT);
    }

    /**
     * The context is not used; the ID is returned as it stands.
     */
    public static int getSmallIconResId(Context context) {
        return DrawableResources.NOTIFICATION_SMALL_ICON;
    }

    /**
     * Decodes again on every call, so each call yields a new Bitmap, or null when the resource
     * cannot be decoded.
     */
    public static Bitmap getLargeIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), DrawableResources.NOTIFICATION_LARGE_ICON);
    }
}
