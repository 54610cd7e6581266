// Stand-in for React Native's ReactContext: the app context plus the current activity and the
// JS side that JavaScriptModule calls go to.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  /** The JS side: receives every call made on a JavaScriptModule. */
  public interface JSCallListener {
    void onCall(String module, String method, Object[] args);
  }

  private final List<JSCallListener> jsListeners = new CopyOnWriteArrayList<>();
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public void addJSCallListener(JSCallListener listener) {
    jsListeners.add(listener);
  }

  public boolean hasActiveCatalystInstance() {
    return !jsListeners.isEmpty();
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void setCurrentActivity(Activity activity) {
    currentActivity = activity;
  }

  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
    return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[] {moduleInterface},
        (proxy, method, args) -> {
          if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
          }
          for (JSCallListener listener : jsListeners) {
            listener.onCall(moduleInterface.getSimpleName(), method.getName(), args);
          }
          return null;
        });
  }
}
