/*
 * Takes one answer per MaxCreditCallbacks dispatch: onError when an error came, else onMaxCredit.
 */
package callback;

import events.ErrorEvent;

public interface MaxCreditCallback {
    void onMaxCredit(long value);

    void onError(ErrorEvent errorEvent);
}
