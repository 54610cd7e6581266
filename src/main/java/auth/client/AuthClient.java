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

    public AuthClient(Context paramContext, Looper paramLooper, ClientSettings paramClientSettings,
            AuthOptions paramAuthOptions,
            ConnectionCallbacks paramConnectionCallbacks,
            OnConnectionFailedListener paramFailedListener) {
        super(paramContext, paramLooper, 16, paramClientSettings, paramConnectionCallbacks,
                paramFailedListener);
        Bundle extras;
        // Null options become an empty Bundle, so getServiceRequestExtras never returns null.
        if (paramAuthOptions == null)
            extras = new Bundle();
        else
            extras = paramAuthOptions.toBundle();
        this.extras = extras;
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }

    @Override
    public final boolean requiresSignIn() {
        ClientSettings settings = getClientSettings();
        // Sign-in is required only when an account name is set and the Auth API has at least one
        // applicable scope.
        return !TextUtils.isEmpty(settings.getAccountName())
                && !settings.getApplicableScopes(AuthApis.AUTH_API).isEmpty();
    }

    @Override
    protected final IInterface createServiceInterface(IBinder paramIBinder) {
        // A null binder yields a null interface.
        AuthServiceProxy localAuthServiceProxy = null;
        if (paramIBinder != null) {
            // This string must match getServiceDescriptor. A local interface is reused only if it
            // is already an AuthServiceProxy; any other binder is wrapped in a new proxy.
            IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
            if (localIInterface instanceof AuthServiceProxy)
                localAuthServiceProxy = (AuthServiceProxy) localIInterface;
            else
                localAuthServiceProxy = new AuthServiceProxy(paramIBinder);
        }
        return localAuthServiceProxy;
    }

    @Override
    protected final String getServiceDescriptor() {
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
