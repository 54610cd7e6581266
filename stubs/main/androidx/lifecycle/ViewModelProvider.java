// Stand-in for androidx.lifecycle's ViewModelProvider: gives the owner's view model of a class, made once
// by the factory and kept in the owner's ViewModelStore.
package androidx.lifecycle;

import android.app.Application;

public class ViewModelProvider {
  public interface Factory {
    <T extends ViewModel> T create(Class<T> modelClass);
  }

  private static final String DEFAULT_KEY = "androidx.lifecycle.ViewModelProvider.DefaultKey";
  private final ViewModelStore store;
  private final Factory factory;

  public ViewModelProvider(ViewModelStoreOwner owner) {
    // The owner's own default factory isn't consulted, unlike androidx.
    this(owner, new DefaultFactory());
  }

  public ViewModelProvider(ViewModelStoreOwner owner, Factory factory) {
    this.store = owner.getViewModelStore();
    this.factory = factory;
  }

  @SuppressWarnings("unchecked")
  public <T extends ViewModel> T get(Class<T> modelClass) {
    // A local or anonymous class gives a null canonical name, which is accepted here where
    // androidx throws.
    String key = DEFAULT_KEY + ":" + modelClass.getCanonicalName();
    ViewModel existing = store.get(key);
    if (modelClass.isInstance(existing)) {
      return (T) existing;
    }
    T created = factory.create(modelClass);
    store.put(key, created);
    return created;
  }

  /** Builds view models with a no-argument or an (Application) constructor. */
  private static final class DefaultFactory implements Factory {
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
      try {
        if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
          Application app = (Application) Class.forName("android.app.ActivityThread")
              .getMethod("currentApplication").invoke(null);
          return modelClass.getConstructor(Application.class).newInstance(app);
        }
        return modelClass.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException("Cannot create an instance of " + modelClass, e);
      }
    }
  }
}
