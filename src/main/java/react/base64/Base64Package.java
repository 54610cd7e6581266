/*
 * Registers a QuickBase64Module with React Native: the bridge passes in the app context and gets
 * back that single module, and no view managers are added.
 */
package react.base64;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativequickbase64.QuickBase64Module;

import java.util.Collections;
import java.util.List;

public class Base64Package implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext context) {
    return Collections.singletonList(new QuickBase64Module(context));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext context){
    return Collections.emptyList();
  }
}
