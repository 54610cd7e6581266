// Stand-in for androidx.lifecycle's LiveData (lifecycle-livedata is an AAR): a value holder whose observers
// get each new value on the main thread while their owner is at least STARTED.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike androidx, there are no onActive or onInactive hooks for subclasses.
 */
public abstract class LiveData<T> {
  private static final Object NOT_SET = new Object();
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private final Map<Observer<? super T>, Wrapper> observers = new LinkedHashMap<>();
  private final Object lock = new Object();
  private Object data = NOT_SET;
  private Object pendingData = NOT_SET;
  private int version = -1;

  private class Wrapper implements LifecycleEventObserver {
    final Observer<? super T> observer;
    final LifecycleOwner owner;
    int lastVersion = -1;

    Wrapper(Observer<? super T> observer, LifecycleOwner owner) {
      this.observer = observer;
      this.owner = owner;
    }

    boolean active() {
      return owner == null || owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
        removeObserver(observer);
      } else {
        considerNotify(this);
      }
    }
  }

  public LiveData(T value) {
    data = value;
    version = 0;
  }

  public LiveData() {
  }

  public void observe(LifecycleOwner owner, Observer<? super T> observer) {
    if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
    // Unlike androidx, adding an observer again under another owner is ignored instead of throwing
    // IllegalArgumentException, and there is no main-thread check.
    if (observers.containsKey(observer)) return;
    Wrapper wrapper = new Wrapper(observer, owner);
    observers.put(observer, wrapper);
    owner.getLifecycle().addObserver(wrapper);
  }

  public void observeForever(Observer<? super T> observer) {
    // This is also ignored when the observer is already tied to an owner, where androidx throws.
    if (observers.containsKey(observer)) return;
    Wrapper wrapper = new Wrapper(observer, null);
    observers.put(observer, wrapper);
    considerNotify(wrapper);
  }

  public void removeObserver(Observer<? super T> observer) {
    Wrapper wrapper = observers.remove(observer);
    if (wrapper != null && wrapper.owner != null) {
      wrapper.owner.getLifecycle().removeObserver(wrapper);
    }
  }

  @SuppressWarnings("unchecked")
  public T getValue() {
    return data == NOT_SET ? null : (T) data;
  }

  protected void setValue(T value) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException("Cannot invoke setValue on a background thread");
    }
    version++;
    data = value;
    for (Wrapper wrapper : new ArrayList<>(observers.values())) {
      considerNotify(wrapper);
    }
  }

  protected void postValue(T value) {
    boolean post;
    synchronized (lock) {
      post = pendingData == NOT_SET;
      pendingData = value;
    }
    if (!post) return;
    MAIN.post(() -> {
      Object next;
      synchronized (lock) {
        next = pendingData;
        pendingData = NOT_SET;
      }
      @SuppressWarnings("unchecked") T typed = (T) next;
      setValue(typed);
    });
  }

  @SuppressWarnings("unchecked")
  private void considerNotify(Wrapper wrapper) {
    if (!observers.containsValue(wrapper) || !wrapper.active() || version < 0) return;
    if (wrapper.lastVersion >= version) return;
    wrapper.lastVersion = version;
    wrapper.observer.onChanged((T) data);
  }
}
