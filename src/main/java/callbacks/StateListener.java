package callbacks;

import events.ErrorEvent;

/**
 * Listener of a state observable. Observables call onStateChanged and onMessage; implementations
 * override whichever of the state names they use (onStateChanged, onState or onEvent) and onError.
 */
public interface StateListener {
    default void onStateChanged(Enum state) {
        onState(state);
    }

    default void onState(Enum state) {
        onEvent(state);
    }

    default void onEvent(Enum state) {
    }

    default void onMessage(ErrorEvent errorEvent) {
        onError(errorEvent);
    }

    void onError(ErrorEvent errorEvent);
}
