package app.observable;

import common.BleStatus;

/**
 * Observable for the BLE status.
 *
 * <p>Initialised to {@link BleStatus#IDLE}.
 */
public class BleStatusObservable extends StateObservable {

    private static BleStatusObservable instance;
    private final String name = "BLEStatusObservable";

    private BleStatusObservable() {
        super();
        BleStatus initialState = BleStatus.IDLE;
        // state is still null here, so IDLE differs from it and a main-thread dispatch is posted.
        enqueueState(initialState);
        // Set directly so getState returns IDLE before that posted dispatch runs.
        this.state = initialState;
    }

    public static BleStatusObservable getInstance() {
        if (instance == null) {
            instance = new BleStatusObservable();
        }
        return instance;
    }

    /** Returns the most recently dispatched BLE status. */
    public BleStatus getState() {
        return (BleStatus) this.currentState();
    }

    /** Appends {@code state} to the dispatch queue; observers are notified on the main thread. */
    public void setState(BleStatus state) {
        enqueueState(state);
    }
}
