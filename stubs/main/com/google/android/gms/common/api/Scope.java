// Stand-in for Play Services' Scope: an OAuth 2.0 scope a client asks for.
package com.google.android.gms.common.api;

public final class Scope {
  private final String uri;

  public Scope(String uri) {
    this.uri = uri;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Scope && ((Scope) o).uri.equals(uri);
  }

  @Override
  public int hashCode() {
    return uri.hashCode();
  }

  @Override
  public String toString() {
    return uri;
  }
}
