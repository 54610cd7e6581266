// Stand-in for Play Services' GoogleApiClient: a client whose connect() reports success to its callbacks on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
  public interface ConnectionCallbacks extends com.google.android.gms.common.api.internal.ConnectionCallbacks {
  }

  public interface OnConnectionFailedListener extends com.google.android.gms.common.api.internal.OnConnectionFailedListener {
  }

  private final Context context;
  private final List<ConnectionCallbacks> callbacks;
  private boolean connected;

  private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
    this.context = context;
    this.callbacks = callbacks;
  }

  public Context getContext() {
    return context;
  }

  public void connect() {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (connected) return;
      connected = true;
      for (ConnectionCallbacks callback : callbacks) callback.onConnected(null);
    });
  }

  public static final class Builder {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * The API is ignored here, and connect never depends on it.
     */
    public Builder addApi(Api<? extends Api.ApiOptions> api) {
      return this;
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
      callbacks.add(callback);
      return this;
    }

    /**
     * The listener is dropped because this stub never fails to connect, while Play Services
     * reports failures to it.
     */
    public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient(context, callbacks);
    }
  }
}
