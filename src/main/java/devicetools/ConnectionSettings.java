package devicetools;

import android.content.Context;

import config.VersionInfo;
import model.Credentials;

/**
 * Settings of the card reader connection: RSSI thresholds (positive dBm, negated when used),
 * command timeouts, the security setting and the cached protocol versions.
 */
public class ConnectionSettings {
    public static final int DEFAULT_LOW_THRESHOLD = 46;
    public static final int DEFAULT_HIGH_THRESHOLD = 74;

    private static int lowThreshold = DEFAULT_LOW_THRESHOLD;
    private static int highThreshold = DEFAULT_HIGH_THRESHOLD;
    private static Integer lowThresholdOverride;
    private static Integer highThresholdOverride;
    private static int minConnectionInterval = 2500;
    private static int timeout = 2500;
    private static Credentials securitySetting;
    private static final VersionInfo cache = new VersionInfo();

    /** Takes the thresholds of this device: the defaults unless the app set overrides. */
    public static void applyDeviceProfile(Context context) {
        lowThreshold = lowThresholdOverride != null ? lowThresholdOverride : DEFAULT_LOW_THRESHOLD;
        highThreshold = highThresholdOverride != null ? highThresholdOverride : DEFAULT_HIGH_THRESHOLD;
    }

    public static int getLowThreshold() {
        return lowThresholdOverride != null ? lowThresholdOverride : lowThreshold;
    }

    public static int getHighThreshold() {
        return highThresholdOverride != null ? highThresholdOverride : highThreshold;
    }

    public static void setLowThresholdOverride(int value) {
        lowThresholdOverride = value;
    }

    public static void setHighThresholdOverride(int value) {
        highThresholdOverride = value;
    }

    public static int getMinConnectionInterval() {
        return minConnectionInterval;
    }

    public static void setMinConnectionInterval(int millis) {
        minConnectionInterval = millis;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static Credentials getSecuritySetting() {
        return securitySetting;
    }

    public static void setSecuritySetting(Credentials credentials) {
        securitySetting = credentials;
    }

    public static VersionInfo getCache() {
        return cache;
    }
}
