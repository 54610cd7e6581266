package app.observable;

import command.CommandDefinitions;

/**
 * Observable for the most recent session ending reason.
 *
 * <p>Initialised to {@link CommandDefinitions.DisconnectReason#NONE}. Each call to
 * {@link #setState} enqueues the new reason and dispatches it to all
 * registered observers on the main thread.
 */
public class SessionEndingReasonObservable extends StateObservable {

    private static SessionEndingReasonObservable instance;
    private final String name = "SessionEndingReasonObservable";

    private SessionEndingReasonObservable() {
        super();
        CommandDefinitions.DisconnectReason initialState = CommandDefinitions.DisconnectReason.NONE;
        // state is still null here, so NONE differs from it and a main-thread dispatch is posted.
        enqueueState(initialState);
        // Set directly so currentState returns NONE before that posted dispatch runs.
        this.state = initialState;
    }

    public static SessionEndingReasonObservable getInstance() {
        if (instance == null) {
            instance = new SessionEndingReasonObservable();
        }
        return instance;
    }

    /** Appends {@code state} to the dispatch queue; observers are notified on the main thread. */
    public void setState(CommandDefinitions.DisconnectReason state) {
        enqueueState(state);
    }
}
