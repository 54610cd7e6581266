// Stand-in for the Wi-Fi transport connector: connectable when Wi-Fi is on.
package transport;

import android.content.Context;
import android.net.wifi.WifiManager;

import connection.Connector;

public class WifiConnector extends Connector {
    public WifiConnector(Context context, ConnectorListener listener) {
        super(context, listener);
    }

    @Override
    public boolean isConnectable() {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }
}
