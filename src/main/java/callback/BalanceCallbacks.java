package callback;

import events.ErrorEvent;
import model.BalanceEntry;

/**
 * BalanceCallbacks waiting for the next answer. dispatch hands every waiting callback the answer, or the error
 * when there is one, and empties the queue.
 */
public class BalanceCallbacks {
    private static final WaitingCallbacks<BalanceCallback> waiting = new WaitingCallbacks<>();

    public static void enqueue(BalanceCallback callback) {
        waiting.add(callback);
    }

    public static void dispatch(BalanceEntry[] value, ErrorEvent error) {
        for (BalanceCallback callback : waiting.drain()) {
            if (error != null) callback.onError(error);
            else callback.onBalances(value);
        }
    }
}
