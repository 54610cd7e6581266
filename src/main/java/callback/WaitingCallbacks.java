package callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks waiting for the next answer; drain hands them out once and empties the queue.
 */
final class WaitingCallbacks<C> {
    private final List<C> waiting = new ArrayList<>();

    synchronized void add(C callback) {
        waiting.add(callback);
    }

    synchronized int size() {
        return waiting.size();
    }

    synchronized List<C> drain() {
        List<C> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        return callbacks;
    }
}
