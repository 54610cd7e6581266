// Stand-in for the card reader's place in the radio world: its advertisement and GATT service.
package cardreader;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import devicetools.BluetoothUtils;

/**
 * Places the stand-in card reader behind Robolectric's Bluetooth shadows: Bluetooth on, the reader
 * advertising the UART service at its signal strength, and its GATT (RX write, TX notify with its
 * CCCD) on connect. Needs CardReaderGattShadow among the test's shadows.
 */
public final class CardReaderPlacement {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private CardReaderPlacement() {
    }

    public static BluetoothDevice place(CardReader reader, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(reader.getName());
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(BluetoothUtils.UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(BluetoothUtils.RX_CHARACTERISTIC,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(BluetoothUtils.TX_CHARACTERISTIC,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            tx.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(rx);
            service.addCharacteristic(tx);
            CardReaderGattShadow shadow = Shadow.extract(gatt);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(tx);
            shadow.attach(reader, tx);
        });
        // Advertisement: complete list of 128-bit service UUIDs (AD type 0x07), little endian.
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(BluetoothUtils.UART_SERVICE.getLeastSignificantBits()).putLong(BluetoothUtils.UART_SERVICE.getMostSignificantBits());
        byte[] advertisement = new byte[18];
        advertisement[0] = 17;
        advertisement[1] = 0x07;
        System.arraycopy(uuid.array(), 0, advertisement, 2, 16);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), reader.getRssi(),
                SystemClock.elapsedRealtimeNanos());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
        return device;
    }
}
