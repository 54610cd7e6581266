// Stand-in for Play Services' Api: names a Play Services API and the options type it takes.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
  /** The options an API is built with. */
  public interface ApiOptions {
  }

  private final String name;

  public Api(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
