// Stand-in for React Native's ViewManager (no package here supplies one).
package com.facebook.react.uimanager;

public abstract class ViewManager<T, C> {
  public abstract String getName();
}
