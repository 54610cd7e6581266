package app.observable;

import common.ProxStatus;

/**
 * Observable for the proximity status.
 *
 * <p>Initialised to {@link ProxStatus#UNKNOWN}. Each call to
 * {@link #setState} enqueues the new proximity status and dispatches it
 * to all registered observers on the main thread.
 */
public class ProximityStatusObservable extends StateObservable {

    private static ProximityStatusObservable instance;
    private final String name = "ProximityStatusObs";

    private ProximityStatusObservable() {
        super();
        ProxStatus initialState = ProxStatus.UNKNOWN;
        // state is still null here, so UNKNOWN differs from it and a main-thread dispatch is
        // posted.
        enqueueState(initialState);
        // Set directly so getState returns UNKNOWN before that posted dispatch runs.
        this.state = initialState;
    }

    public static ProximityStatusObservable getInstance() {
        if (instance == null) {
            instance = new ProximityStatusObservable();
        }
        return instance;
    }

    /** Returns the most recently dispatched proximity status. */
    public ProxStatus getState() {
        return (ProxStatus) this.currentState();
    }

    /** Appends {@code state} to the dispatch queue; observers are notified on the main thread. */
    public void setState(ProxStatus state) {
        enqueueState(state);
    }
}
