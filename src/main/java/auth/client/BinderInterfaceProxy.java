package auth.client;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Holds a binder and a descriptor; asBinder returns the binder given at construction.
 */
public class BinderInterfaceProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected BinderInterfaceProxy(IBinder paramIBinder, String paramString) {
        this.binder = paramIBinder;
        this.descriptor = paramString;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
