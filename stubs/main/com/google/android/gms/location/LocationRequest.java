// Stand-in for Play Services' LocationRequest: the accuracy and intervals asked for (the settings check
// only looks at whether a location provider is on).
package com.google.android.gms.location;

public final class LocationRequest {
  public static final int PRIORITY_HIGH_ACCURACY = 100;

  public static LocationRequest create() {
    return new LocationRequest();
  }

  public LocationRequest setPriority(int priority) {
    return this;
  }

  public LocationRequest setInterval(long millis) {
    return this;
  }

  public LocationRequest setFastestInterval(long millis) {
    return this;
  }
}
