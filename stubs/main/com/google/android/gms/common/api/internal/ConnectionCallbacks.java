// Stand-in for Play Services' ConnectionCallbacks: told when a client connects to the service or
// loses it.
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

public interface ConnectionCallbacks {
  void onConnected(Bundle connectionHint);

  void onConnectionSuspended(int cause);
}
