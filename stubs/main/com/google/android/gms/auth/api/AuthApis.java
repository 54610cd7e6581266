// Stand-in for Play Services' Auth API entry points (names as the app calls them).
package com.google.android.gms.auth.api;

import com.google.android.gms.common.api.Api;

public final class AuthApis {
  public static final Api<Api.ApiOptions> AUTH_API = new Api<>("Auth.API");

  private AuthApis() {}
}
