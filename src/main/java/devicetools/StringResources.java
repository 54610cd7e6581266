/*
 * String resource IDs of the session notification: the channel name and description, plus the
 * title, ticker and body text that ResourceLoader resolves through a context.
 */
package devicetools;

import com.ralvonex.chicago.ballyrewards.R;

/** Strings of the session notification. */
public class StringResources {
    public static final int TRANSACTION_NOTIFICATION_CHANNEL_NAME = R.string.ble_notification_channel_name;
    public static final int TRANSACTION_NOTIFICATION_CHANNEL_DESCRIPTION = R.string.ble_notification_channel_description;
    public static final int NOTIFICATION_CONTENT_TITLE = R.string.ble_notification_title;
    public static final int NOTIFICATION_TICKER_TEXT = R.string.ble_notification_ticker;
    public static final int NOTIFICATION_CONTENT_TEXT = R.string.ble_notification_text;
}
