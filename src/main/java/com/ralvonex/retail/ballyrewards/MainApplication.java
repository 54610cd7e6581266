/*
 * The application class that builds the single React Native host, registering the autolinked
 * packages plus several added by hand. On startup it initializes native library loading, then
 * prepares the React instance manager through ReactInstanceHelper. The host runs Hermes, turns off
 * developer support and the new architecture, and loads its JavaScript from the index module.
 */
package com.ralvonex.retail.ballyrewards;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost =
      new DefaultReactNativeHost(this) {

        @Override
        public boolean getUseDeveloperSupport() {
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          // The packages added by hand are appended after the autolinked list, in the order
          // written below.
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Manually registered packages
          packages.add(new FeatureFlags());
          packages.add(new AppPackage());
          packages.add(new NativeModulesPackage());
          packages.add(new AppState());
          packages.add(new SpeechRecognitionPackage());
          packages.add(new PassKeyPackage());
          packages.add(new GroupIBPackage());
          packages.add(new CustomModulesPackage());

          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }

        @Override
        protected boolean isNewArchEnabled() {
          return false;
        }

        @Override
        protected Boolean isHermesEnabled() {
          return true;
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // SoLoader must be initialized before the React instance manager is created, since React
    // Native loads its native libraries through it.
    SoLoader.init(this, false);

    // getReactInstanceManager creates the manager on its first call, so this line builds it from
    // the host configured above.
    ReactInstanceHelper.prepare(this, getReactNativeHost().getReactInstanceManager());
  }
}
