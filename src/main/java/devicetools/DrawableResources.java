/*
 * Resource IDs of the two notification icons. ResourceLoader returns the small one as an ID and
 * decodes the large one into a Bitmap.
 */
package devicetools;

import com.ralvonex.chicago.ballyrewards.R;

/** Drawables of the session notification. */
public class DrawableResources {
    public static final int NOTIFICATION_LARGE_ICON = R.drawable.ble_session_large_icon;
    public static final int NOTIFICATION_SMALL_ICON = R.drawable.ble_session_small_icon;
}
