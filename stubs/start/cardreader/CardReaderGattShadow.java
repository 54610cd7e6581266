// Stand-in for the phone's GATT link to the card reader (a Robolectric shadow of BluetoothGatt).
package cardreader;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A GATT connection to the stand-in card reader: writes on RX reach it and complete with
 * GATT_SUCCESS, its frames arrive as TX notifications, RSSI reads give its signal strength, and a
 * disconnect is reported once, after the call, unless the GATT is closed by then (as on the platform).
 * Without a card reader attached it is Robolectric's ShadowBluetoothGatt.
 */
@Implements(BluetoothGatt.class)
public class CardReaderGattShadow extends ShadowBluetoothGatt {
    @RealObject private BluetoothGatt gatt;
    private CardReader reader;
    private boolean linkUp;

    /** How long the card reader takes to answer a command it has acked. */
    private static final long ANSWER_DELAY_MS = 30;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    void attach(CardReader reader, BluetoothGattCharacteristic tx) {
        this.reader = reader;
        reader.reset();
        reader.setLink((frame, answer) -> new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!linkUp) return;
            tx.setValue(frame);
            getGattCallback().onCharacteristicChanged(gatt, tx);
        }, answer ? ANSWER_DELAY_MS : 0));
        post(() -> {
            linkUp = true;
            getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        });
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (reader == null) return super.writeCharacteristic(characteristic);
        if (!linkUp) return false;
        byte[] written = characteristic.getValue().clone();
        post(() -> getGattCallback().onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS));
        post(() -> reader.onWrite(written));
        return true;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (reader == null) return super.writeDescriptor(descriptor);
        post(() -> getGattCallback().onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return reader == null && super.readCharacteristic(characteristic);
    }

    @Implementation
    @Override
    protected boolean readDescriptor(BluetoothGattDescriptor descriptor) {
        return reader == null && super.readDescriptor(descriptor);
    }

    @Implementation
    @Override
    protected boolean readRemoteRssi() {
        if (reader != null) setRssi(reader.getRssi());
        return super.readRemoteRssi();
    }

    @Implementation
    @Override
    protected void disconnect() {
        if (reader == null) {
            super.disconnect();
            return;
        }
        if (!linkUp) return;
        linkUp = false;
        reader.reset();
        post(() -> {
            if (!isClosed()) getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        });
    }
}
