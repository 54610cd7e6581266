package callback;

import java.util.ArrayList;
import java.util.List;

import events.ErrorEvent;
import model.BalanceEntry;

/**
 * BalanceCallbacks waiting for the next answer. dispatch hands every waiting callback the answer, or the error
 * when there is one, and empties the queue.
 */
public class BalanceCallbacks {
    private static final List<BalanceCallback> waiting = new ArrayList<>();

    public static synchronized void enqueue(BalanceCallback callback) {
        waiting.add(callback);
    }

    public static synchronized int getCount() {
        return waiting.size();
    }

    public static void dispatch(BalanceEntry[] value, ErrorEvent error) {
        List<BalanceCallback> callbacks;
        synchronized (BalanceCallbacks.class) {
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (BalanceCallback callback : callbacks) {
            if (error != null) callback.onError(error);
            else callback.onBalances(value);
        }
    }
}
