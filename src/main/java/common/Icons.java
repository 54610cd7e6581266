package common;

import com.ralvonex.chicago.ballyrewards.R;

/**
 * The voice control's icons: IDLE while waiting for a tap, RECORD while recording.
 */
public final class Icons {
    public static final int IDLE = R.drawable.ic_voice_idle;
    public static final int RECORD = R.drawable.ic_voice_record;

    private Icons() {
    }
}
