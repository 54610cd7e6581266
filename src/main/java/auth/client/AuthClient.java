/*
 * Client for a bound auth service. GmsClient runs the connection using the descriptor, start
 * action and minimum version given here, wraps the returned binder with createServiceInterface and
 * sends the extras built from AuthOptions with each service request. It also asks requiresSignIn
 * whether an account must be signed in.
 */
package auth.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.auth.api.AuthApis;
import com.google.android.gms.auth.api.AuthOptions;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

public final class AuthClient extends GmsClient {
    private final Bundle extras;

    public AuthClient(Context context, Looper looper, ClientSettings clientSettings,
            AuthOptions authOptions,
            ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener failedListener) {
        super(context, looper, 16, clientSettings, connectionCallbacks,
                failedListener);
        // Without options an empty Bundle is kept, so getServiceRequestExtras never returns null;
        // the same Bundle is returned for every request.
        if (authOptions == null)
            this.extras = new Bundle();
        else
            this.extras = authOptions.toBundle();
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }

    @Override
    public final boolean requiresSignIn() {
        ClientSettings settings = getClientSettings();
        // Sign-in is needed only when an account name is set and at least one scope applies to
        // AUTH_API; an empty name or no scopes gives false.
        return !TextUtils.isEmpty(settings.getAccountName())
                && !settings.getApplicableScopes(AuthApis.AUTH_API).isEmpty();
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        // A null binder yields null. When queryLocalInterface returns an object that is already an
        // AuthServiceProxy it is reused; otherwise a new proxy wraps the binder.
        AuthServiceProxy proxy = null;
        if (binder != null) {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
            if (localInterface instanceof AuthServiceProxy)
                proxy = (AuthServiceProxy) localInterface;
            else
                proxy = new AuthServiceProxy(binder);
        }
        return proxy;
    }

    @Override
    protected final String getServiceDescriptor() {
        // Must match the descriptor queried in createServiceInterface.
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.auth.service.START";
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    protected final Bundle getServiceRequestExtras() {
        return this.extras;
    }
}
