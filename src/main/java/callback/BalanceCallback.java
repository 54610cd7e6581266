/*
 * Takes one answer per BalanceCallbacks dispatch: onError when an error came, else onBalances.
 */
package callback;

import events.ErrorEvent;
import model.BalanceEntry;

public interface BalanceCallback {
    void onBalances(BalanceEntry[] value);

    void onError(ErrorEvent errorEvent);
}
