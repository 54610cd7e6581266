package com.facebook.react;

import java.util.ArrayList;
import java.util.Arrays;

import react.base64.Base64Package;

/**
 * The autolinked packages: those that the app's npm dependencies bring.
 */
public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new Base64Package()
    ));
  }
}
