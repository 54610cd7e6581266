package callback;

import java.util.ArrayList;
import java.util.List;

import events.ErrorEvent;
import model.TransferEntry;

/**
 * TransferCallbacks waiting for the next answer. dispatch hands every waiting callback the answer, or the error
 * when there is one, and empties the queue.
 */
public class TransferCallbacks {
    private static final List<TransferCallback> waiting = new ArrayList<>();

    public static synchronized void enqueue(TransferCallback callback) {
        waiting.add(callback);
    }

    public static synchronized int getCount() {
        return waiting.size();
    }

    public static void dispatch(TransferEntry value, ErrorEvent error) {
        List<TransferCallback> callbacks;
        synchronized (TransferCallbacks.class) {
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (TransferCallback callback : callbacks) {
            if (error != null) callback.onError(error);
            else callback.onSuccess(value);
        }
    }
}
