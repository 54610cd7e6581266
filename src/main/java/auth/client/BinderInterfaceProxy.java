/*
 * Base IInterface that stores a binder and a descriptor string for subclasses; asBinder returns
 * the binder given at construction.
 */
package auth.client;

import android.os.IBinder;
import android.os.IInterface;

public class BinderInterfaceProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected BinderInterfaceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
