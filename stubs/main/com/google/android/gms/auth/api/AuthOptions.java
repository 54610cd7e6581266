// Stand-in for Play Services' Auth API options (names as the app calls them): the options the
// auth client sends with its service request.
package com.google.android.gms.auth.api;

import android.os.Bundle;

public final class AuthOptions {
  private final Bundle options;

  public AuthOptions(Bundle options) {
    this.options = options;
  }

  public Bundle toBundle() {
    return new Bundle(options);
  }
}
