/*
 * Takes one answer per TransferCallbacks dispatch: onError when an error came, else onSuccess.
 */
package callback;

import events.ErrorEvent;
import model.TransferEntry;

public interface TransferCallback {
    void onSuccess(TransferEntry value);

    void onError(ErrorEvent errorEvent);
}
