package app.observable;

import common.PlayerProfileState;

/**
 * Observable for the player profile state.
 *
 * <p>Initialised to {@link PlayerProfileState#UNAVAILABLE}. No automatic
 * timeout or side-effect logic — the state only changes through
 * {@link #setState}.
 */
public class PlayerProfileObservable extends StateObservable {

    private static PlayerProfileObservable instance;
    private final String name = "PlayerProfileObservable";

    private PlayerProfileObservable() {
        super();
        PlayerProfileState initialState = PlayerProfileState.UNAVAILABLE;
        // state is still null here, so UNAVAILABLE differs from it and a main-thread dispatch is
        // posted.
        enqueueState(initialState);
        // Set directly because this class has no getter; the value is reachable only through
        // currentState.
        this.state = initialState;
    }

    public static PlayerProfileObservable getInstance() {
        if (instance == null) {
            instance = new PlayerProfileObservable();
        }
        return instance;
    }

    /** Appends {@code state} to the dispatch queue; observers are notified on the main thread. */
    public void setState(PlayerProfileState state) {
        enqueueState(state);
    }
}
