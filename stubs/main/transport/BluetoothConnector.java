// Stand-in for the Bluetooth transport connector: connectable when Bluetooth is on.
package transport;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import connection.Connector;

public class BluetoothConnector extends Connector {
    public BluetoothConnector(Context context, ConnectorListener listener) {
        super(context, listener);
    }

    @Override
    public boolean isConnectable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
