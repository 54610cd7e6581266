/*
 * Holds the session status as a lazily created, process-wide StateObservable. It starts at IDLE,
 * which is queued and also stored in state. Each later setState only queues through enqueueState,
 * and getState returns whatever StateObservable's currentState reports.
 */
package session;

import app.observable.StateObservable;
import common.SessionStatus;

/**
 * Observable for the session status.
 *
 * <p>Initialised to {@link SessionStatus#IDLE}.
 */
public class PlayerSession extends StateObservable {

    private static PlayerSession instance;

    private PlayerSession() {
        super();
        SessionStatus initialState = SessionStatus.IDLE;
        enqueueState(initialState);
        this.state = initialState;
    }

    public static PlayerSession getInstance() {
        if (instance == null) {
            instance = new PlayerSession();
        }
        return instance;
    }

    public SessionStatus getState() {
        return (SessionStatus) this.currentState();
    }

    public SessionStatus getSessionStatus() {
        return getState();
    }

    public void setState(SessionStatus state) {
        enqueueState(state);
    }
}
