// Stand-in for androidx.lifecycle's LifecycleRegistry (lifecycle-runtime is an AAR): keeps a state and
// moves every observer through the events up or down to it.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
  /**
   * Held strongly here; androidx keeps only a weak reference to the owner.
   */
  private final LifecycleOwner owner;
  private final Map<LifecycleObserver, ObserverWithState> observers = new LinkedHashMap<>();
  private State state = State.INITIALIZED;

  public LifecycleRegistry(LifecycleOwner owner) {
    this.owner = owner;
  }

  @Override
  public State getCurrentState() {
    return state;
  }

  /**
   * Unlike androidx, there is no main-thread check, and observers stay registered after DESTROYED.
   */
  public void setCurrentState(State next) {
    if (state == next) {
      return;
    }
    state = next;
    for (ObserverWithState observer : new ArrayList<>(observers.values())) {
      observer.sync(state);
    }
  }

  public void handleLifecycleEvent(Event event) {
    setCurrentState(event.getTargetState());
  }

  @Override
  public void addObserver(LifecycleObserver observer) {
    if (observers.containsKey(observer)) {
      return;
    }
    ObserverWithState holder = new ObserverWithState(observer,
        state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
    observers.put(observer, holder);
    holder.sync(state);
  }

  @Override
  public void removeObserver(LifecycleObserver observer) {
    observers.remove(observer);
  }

  private class ObserverWithState {
    private final LifecycleEventObserver observer;
    private State state;

    ObserverWithState(LifecycleObserver observer, State state) {
      this.observer = Lifecycling.lifecycleEventObserver(observer);
      this.state = state;
    }

    void sync(State target) {
      while (state.compareTo(target) < 0 && observers.containsValue(this)) {
        Event event = Event.upFrom(state);
        state = event.getTargetState();
        observer.onStateChanged(owner, event);
      }
      while (state.compareTo(target) > 0 && observers.containsValue(this)) {
        Event event = Event.downFrom(state);
        state = event.getTargetState();
        observer.onStateChanged(owner, event);
      }
    }
  }
}
