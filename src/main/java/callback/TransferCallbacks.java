package callback;

import events.ErrorEvent;
import model.TransferEntry;

/**
 * TransferCallbacks waiting for the next answer. dispatch hands every waiting callback the answer, or the error
 * when there is one, and empties the queue.
 */
public class TransferCallbacks {
    private static final WaitingCallbacks<TransferCallback> waiting = new WaitingCallbacks<>();

    public static void enqueue(TransferCallback callback) {
        waiting.add(callback);
    }

    public static void dispatch(TransferEntry value, ErrorEvent error) {
        for (TransferCallback callback : waiting.drain()) {
            if (error != null) callback.onError(error);
            else callback.onSuccess(value);
        }
    }
}
