/*
 * Looks up the card reader's UART characteristics on a connected GATT. Every lookup goes through
 * find, so callers must check for null before reading or writing. getUartCharacteristics gathers
 * both lookups into one list, and isTxCharacteristic lets a callback pick out TX by its UUID.
 */
package devicetools;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The card reader's UART service: RX is written by the app, TX notifies the app.
 */
public class BluetoothUtils {
    public static final UUID UART_SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID RX_CHARACTERISTIC = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID TX_CHARACTERISTIC = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");

    /**
     * Null covers three cases: a null GATT, a GATT without UART_SERVICE among its services, and a
     * service without the requested characteristic.
     */
    private static BluetoothGattCharacteristic find(BluetoothGatt gatt, UUID uuid) {
        if (gatt == null) return null;
        BluetoothGattService service = gatt.getService(UART_SERVICE);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    public static BluetoothGattCharacteristic getRxCharacteristic(BluetoothGatt gatt) {
        return find(gatt, RX_CHARACTERISTIC);
    }

    public static BluetoothGattCharacteristic getTxCharacteristic(BluetoothGatt gatt) {
        return find(gatt, TX_CHARACTERISTIC);
    }

    /** The RX and TX characteristics present; never null. */
    public static List<BluetoothGattCharacteristic> getUartCharacteristics(BluetoothGatt gatt) {
        // RX comes first, then TX, and a missing one is left out. The list can hold zero, one or
        // two entries, so its size alone does not tell which one is present.
        List<BluetoothGattCharacteristic> found = new ArrayList<>();
        BluetoothGattCharacteristic rx = getRxCharacteristic(gatt);
        BluetoothGattCharacteristic tx = getTxCharacteristic(gatt);
        if (rx != null) found.add(rx);
        if (tx != null) found.add(tx);
        return found;
    }

    public static boolean isTxCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Compares the UUID only, so a characteristic carrying the TX UUID matches whatever
        // service it belongs to.
        return characteristic != null && TX_CHARACTERISTIC.equals(characteristic.getUuid());
    }
}
