package app.observable;

import android.os.Handler;
import android.os.Looper;

import command.CommandDefinitions;

/**
 * Observable that broadcasts EGM events to all registered observers.
 *
 * <p>Unlike the other observables, {@link #setState} does not queue state — each call
 * immediately posts the value to the main thread and notifies all observers.
 */
public class EgmStatusObservable extends StateObservable {

    private static EgmStatusObservable instance;
    private final String name = "EgmStatusObservable";

    private EgmStatusObservable() {
        super();
        CommandDefinitions.EgmEventType initialState = CommandDefinitions.EgmEventType.NONE;
        // NONE goes through the queue, but setState never touches the queue or state, so
        // currentState stays NONE.
        enqueueState(initialState);
        this.state = initialState;
    }

    public static EgmStatusObservable getInstance() {
        if (instance == null) {
            instance = new EgmStatusObservable();
        }
        return instance;
    }

    /**
     * Posts {@code state} to all registered observers on the main thread.
     * Unlike other observables, this method bypasses the state queue and
     * dispatches immediately — no deduplication or serialisation applies.
     */
    private void notifyObservers(CommandDefinitions.EgmEventType state) {
        // Each call posts its own task, so consecutive equal events are all delivered, in posting
        // order.
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (String key : observers.keySet()) {
                    // With a null state the task still runs but notifies no observer.
                    if (observers.get(key) != null && state != null) {
                        observers.get(key).onStateChanged(state);
                    } else if (observers.get(key) == null) {
                        observers.remove(key);
                    }
                }
            }
        });
    }

    /** Dispatches the EGM event immediately to all observers. */
    public void setState(CommandDefinitions.EgmEventType state) {
        notifyObservers(state);
    }
}
