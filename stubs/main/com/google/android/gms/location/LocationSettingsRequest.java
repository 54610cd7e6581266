// Stand-in for Play Services' LocationSettingsRequest: the location requests whose settings are checked
// (the check only looks at whether a location provider is on).
package com.google.android.gms.location;

public final class LocationSettingsRequest {
  private LocationSettingsRequest() {
  }

  public static final class Builder {
    public Builder addLocationRequest(LocationRequest request) {
      return this;
    }

    public Builder setAlwaysShow(boolean show) {
      return this;
    }

    public LocationSettingsRequest build() {
      return new LocationSettingsRequest();
    }
  }
}
