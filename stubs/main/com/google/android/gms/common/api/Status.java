// Stand-in for Play Services' Status: a result code, and for RESOLUTION_REQUIRED the settings screen that resolves it.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

public final class Status {
  public static final int SUCCESS = 0;
  public static final int RESOLUTION_REQUIRED = 6;

  private final int statusCode;

  public Status(int statusCode) {
    this.statusCode = statusCode;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    if (statusCode != RESOLUTION_REQUIRED) throw new IntentSender.SendIntentException("nothing to resolve");
    activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
  }
}
