package auth.client;

import android.os.IBinder;

/**
 * The client side of the Auth service: its binder under the service's descriptor.
 */
public class AuthServiceProxy extends BinderInterfaceProxy {
    AuthServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.internal.IAuthService");
    }
}
