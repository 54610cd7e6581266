// Stand-in for the USB transport connector: connectable when the device is a USB host with a device attached.
package transport;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;

import connection.Connector;

public class UsbConnector extends Connector {
    public UsbConnector(Context context, ConnectorListener listener, boolean secureOnly) {
        super(context, listener);
    }

    @Override
    public boolean isConnectable() {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) return false;
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return manager != null && !manager.getDeviceList().isEmpty();
    }
}
