package scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import java.util.List;

/**
 * One scan result of a card reader with its reading and the average of its readings.
 */
public class ScanEntry {
    private final ScanResult result;
    private final int rssi;
    private int averageRssi;

    public ScanEntry(ScanResult result, int rssi) {
        this.result = result;
        this.rssi = rssi;
        this.averageRssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return result.getDevice();
    }

    public int getRssi() {
        return rssi;
    }

    /** The first service UUID the device advertises, or null. */
    public ParcelUuid getServiceUuid() {
        if (result.getScanRecord() == null) return null;
        List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();
        return uuids == null || uuids.isEmpty() ? null : uuids.get(0);
    }

    public int getAverageRssi() {
        return averageRssi;
    }

    public void setAverageRssi(int averageRssi) {
        this.averageRssi = averageRssi;
    }
}
