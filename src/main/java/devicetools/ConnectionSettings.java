package devicetools;

import android.content.Context;

import config.VersionInfo;
import model.Credentials;

/**
 * Settings of the card reader connection: RSSI thresholds (positive dBm, negated when used),
 * command timeouts, the security setting and the cached protocol versions.
 */
public class ConnectionSettings {
    private static int lowThreshold = 46;
    private static int highThreshold = 74;
    private static int minConnectionInterval = 2500;
    private static int timeout = 2500;
    private static Credentials securitySetting;
    private static final VersionInfo cache = new VersionInfo();

    /** No device has thresholds of its own: the defaults stand unless the app set overrides. */
    public static void applyDeviceProfile(Context context) {
    }

    public static int getLowThreshold() {
        return lowThreshold;
    }

    public static int getHighThreshold() {
        return highThreshold;
    }

    public static void setLowThresholdOverride(int value) {
        lowThreshold = value;
    }

    public static void setHighThresholdOverride(int value) {
        highThreshold = value;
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
