package callback;

import events.ErrorEvent;

/**
 * MaxCreditCallbacks waiting for the next answer. dispatch hands every waiting callback the answer, or the error
 * when there is one, and empties the queue.
 */
public class MaxCreditCallbacks {
    private static final WaitingCallbacks<MaxCreditCallback> waiting = new WaitingCallbacks<>();

    public static void enqueue(MaxCreditCallback callback) {
        waiting.add(callback);
    }

    public static int getCount() {
        return waiting.size();
    }

    public static void dispatch(Long value, ErrorEvent error) {
        for (MaxCreditCallback callback : waiting.drain()) {
            if (error != null) callback.onError(error);
            else callback.onMaxCredit(value);
        }
    }
}
