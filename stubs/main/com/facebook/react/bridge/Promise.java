// Stand-in for React Native's Promise: the native side settles a JS promise.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(String code, Throwable throwable);
}
