// Stand-in for Play Services' SettingsApi: location settings are met when a GPS or network provider is on.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {
  public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
    LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    // The request is ignored, and only the GPS or network provider being on decides, unlike Play
    // Services.
    boolean on = manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    return new PendingResult<>(new LocationSettingsResult(new Status(on ? Status.SUCCESS : Status.RESOLUTION_REQUIRED)));
  }
}
