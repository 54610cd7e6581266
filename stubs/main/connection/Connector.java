// Stand-in for the transport connector library ConnectionManager picks from (USB, Wi-Fi, Bluetooth): the common connector type.
package connection;

import android.content.Context;

public abstract class Connector {
    /** Told about the connector's connection; ConnectionManager only hands it on. */
    public interface ConnectorListener {
    }

    /** The data of one command sent over a connector. */
    public static class CommandData {
    }

    protected final Context context;
    private boolean connected;

    protected Connector(Context context, ConnectorListener listener) {
        this.context = context;
    }

    /** Whether this transport exists on the device. */
    public abstract boolean isConnectable();

    /** Whether a peer that speaks the connector's protocol is reachable over it; none is here. */
    public boolean isUsable() {
        return false;
    }

    public void start() {
        connected = isUsable();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendCommand(int command, CommandData data) {
        if (!connected) throw new IllegalStateException("not connected");
    }
}
