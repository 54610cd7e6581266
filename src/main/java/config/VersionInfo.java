package config;

/**
 * Protocol versions: the client's supported range, overwritten by the card reader's answer, and
 * the last known balance.
 */
public class VersionInfo {
    public static final String CLIENT_MIN_PROTOCOL_VERSION = "1.0";
    public static final String CLIENT_MAX_PROTOCOL_VERSION = "2.0";

    private String minProtocolVersion;
    private String maxProtocolVersion;
    private double currentBalance;

    /** Fills in the client's own range where no version is known. */
    public void refresh() {
        if (minProtocolVersion == null || minProtocolVersion.isEmpty()) minProtocolVersion = CLIENT_MIN_PROTOCOL_VERSION;
        if (maxProtocolVersion == null || maxProtocolVersion.isEmpty()) maxProtocolVersion = CLIENT_MAX_PROTOCOL_VERSION;
    }

    public String getMinProtocolVersion() {
        return minProtocolVersion;
    }

    public void setMinProtocolVersion(String version) {
        minProtocolVersion = version;
    }

    public String getMaxProtocolVersion() {
        return maxProtocolVersion;
    }

    public void setMaxProtocolVersion(String version) {
        maxProtocolVersion = version;
    }

    public double getCurrentBalance() {
        return currentBalance;
    }
}
