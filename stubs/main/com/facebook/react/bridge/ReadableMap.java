// Stand-in for React Native's ReadableMap: a JS object as native code reads it.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
  boolean getBoolean(String name);

  double getDouble(String name);

  int getInt(String name);

  String getString(String name);

  ReadableArray getArray(String name);

  ReadableMap getMap(String name);

  ReadableType getType(String name);

  ReadableMapKeySetIterator keySetIterator();

  HashMap<String, Object> toHashMap();
}
