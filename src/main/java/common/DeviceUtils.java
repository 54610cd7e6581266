package common;

import android.content.Context;
import android.util.TypedValue;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Density-independent pixels to pixels on this device's screen.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
