/*
 * Picks one transport, trying USB, then Wi-Fi, then Bluetooth, and forwards start and command
 * calls to it. connect builds each candidate with the stored listener, so setListener and
 * setSecureOnly must be called before connect to take effect. A connectable candidate becomes the
 * fallback, and the first one that is also usable becomes the active connector and ends the
 * search. The status queries return true while the active connector is connected, and otherwise
 * ask the fallback.
 */
package connector;

import android.content.Context;
import connection.Connector;
import transport.BluetoothConnector;
import transport.UsbConnector;
import transport.WifiConnector;

public class ConnectionManager {

    protected Context context;
    protected Connector.ConnectorListener listener;

    protected boolean secureOnly = false;

    protected Connector activeConnector;
    /**
     * Holds the last candidate found connectable, even when none was usable. For example, if USB
     * is connectable but unusable and Wi-Fi and Bluetooth are not connectable, it stays the USB
     * connector.
     */
    protected Connector fallbackConnector;

    public ConnectionManager(Context context) {
        this.context = context;
    }

    public void disconnect() {
        if (activeConnector != null) {
            activeConnector.disconnect();
        }
    }

    /**
     * The fields are only ever assigned here, never cleared, so a call that finds nothing
     * connectable leaves the connectors from an earlier call in place.
     */
    public void connect() {
        Connector connector;

        // Only the USB connector is given the secureOnly flag.
        connector = new UsbConnector(context, listener, secureOnly);
        if (connector.isConnectable()) {
            fallbackConnector = connector;
            if (connector.isUsable()) {
                activeConnector = connector;
                return; // doing this means we do not hangle more than one connection ...
            }
        }

        connector = new WifiConnector(context, listener);
        if (connector.isConnectable()) {
            fallbackConnector = connector;
            if (connector.isUsable()) {
                activeConnector = connector;
                return;
            }
        }

        connector = new BluetoothConnector(context, listener);
        if (connector.isConnectable()) {
            fallbackConnector = connector;
            if (connector.isUsable()) {
                activeConnector = connector;
            }
        }
    }

    public void start() {
        // Without a connected active connector, both start and sendCommand return without doing
        // anything, so commands sent before the link is up are dropped.
        if ( ! isConnected()) {
            return;
        }
        activeConnector.start();
    }

    public void sendCommand(int command, Connector.CommandData data) {
        if ( ! isConnected()) {
            return;
        }

        activeConnector.sendCommand(command, data);
    }

    public boolean isConnected() {
        return (activeConnector != null) && activeConnector.isConnected();
    }

    public boolean isConnectable() {
        // A live connection wins. Otherwise the answer comes from the fallback, and it is false
        // when connect never found a connectable transport.
        if ( isConnected()) {
            return true;
        }

        return (fallbackConnector != null) && fallbackConnector.isConnectable();
    }

    public boolean isUsable() {
        if ( isConnected()) {
            return true;
        }

        return (fallbackConnector != null) && fallbackConnector.isUsable();
    }

    public void setListener(Connector.ConnectorListener listener) {
        this.listener = listener;
    }

    public void setSecureOnly(boolean secureOnly) {
        this.secureOnly = secureOnly;
    }
}
