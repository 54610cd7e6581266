// Stand-in for Play Services' GmsClient: the base of a client bound to a Google Play services
// service. Play services are not on this device, so nothing here binds.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

public abstract class GmsClient {
  private final ClientSettings clientSettings;

  protected GmsClient(Context context, Looper looper, int serviceId, ClientSettings clientSettings,
      ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
    this.clientSettings = clientSettings;
  }

  protected final ClientSettings getClientSettings() {
    return clientSettings;
  }

  public boolean usesClientTelemetry() {
    return false;
  }

  public boolean requiresSignIn() {
    return false;
  }

  protected abstract IInterface createServiceInterface(IBinder binder);

  protected abstract String getServiceDescriptor();

  protected abstract String getStartServiceAction();

  public int getMinApkVersion() {
    return 0;
  }

  protected Bundle getServiceRequestExtras() {
    return new Bundle();
  }
}
