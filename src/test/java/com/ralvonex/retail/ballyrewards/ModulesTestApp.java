package com.ralvonex.retail.ballyrewards;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;

import java.util.Arrays;
import java.util.List;

/** Registers this area's packages as MainApplication does, until MainApplication compiles. */
public class ModulesTestApp extends Application implements ReactApplication {
  private final ReactNativeHost host = new DefaultReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      return Arrays.asList(new SpeechRecognitionPackage(), new PassKeyPackage(), new GroupIBPackage(),
          new CustomModulesPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return host;
  }
}
