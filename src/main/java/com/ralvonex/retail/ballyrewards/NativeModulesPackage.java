/*
 * Each createNativeModules call builds a new SessionManager around the context it is given and
 * returns it in a one-element list that cannot be changed.
 */
package com.ralvonex.retail.ballyrewards;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers SessionManager with React Native. This package supplies no view managers.
 */
public class NativeModulesPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // singletonList is immutable, so callers cannot add further modules to it.
    return Collections.singletonList(new SessionManager(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
