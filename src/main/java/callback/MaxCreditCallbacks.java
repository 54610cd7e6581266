package callback;

import java.util.ArrayList;
import java.util.List;

import events.ErrorEvent;

/**
 * MaxCreditCallbacks waiting for the next answer. dispatch hands every waiting callback the answer, or the error
 * when there is one, and empties the queue.
 */
public class MaxCreditCallbacks {
    private static final List<MaxCreditCallback> waiting = new ArrayList<>();

    public static synchronized void enqueue(MaxCreditCallback callback) {
        waiting.add(callback);
    }

    public static synchronized int getCount() {
        return waiting.size();
    }

    public static void dispatch(Long value, ErrorEvent error) {
        List<MaxCreditCallback> callbacks;
        synchronized (MaxCreditCallbacks.class) {
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (MaxCreditCallback callback : callbacks) {
            if (error != null) callback.onError(error);
            else callback.onMaxCredit(value);
        }
    }
}
