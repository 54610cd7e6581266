package common;

/**
 * Proximity of the card reader. The reading and the device name that led to a status are kept on
 * the constant itself.
 */
public enum ProxStatus {
    UNKNOWN, DEVICEINRANGE, DEVICEOUTOFRANGE;

    public int rssi;
    public String deviceName;
}
