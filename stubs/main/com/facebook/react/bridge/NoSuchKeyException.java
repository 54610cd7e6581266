// Stand-in for React Native's NoSuchKeyException: a ReadableMap read of a key that is not there.
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
  public NoSuchKeyException(String key) {
    super(key);
  }
}
