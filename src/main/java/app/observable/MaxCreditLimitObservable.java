package app.observable;

import events.ErrorEvent;
import common.MaxCreditLimitState;

import java.util.concurrent.TimeUnit;

/**
 * Observable for the maximum credit transfer limit request lifecycle.
 *
 * <p>Starts a 10-second countdown when the state transitions to
 * {@link MaxCreditLimitState#REQUESTING}. Cancels the timer as soon as the
 * state changes to anything other than REQUESTING. If no update arrives in
 * time, enqueues a timeout error message and resets to
 * {@link MaxCreditLimitState#IDLE}.
 */
public class MaxCreditLimitObservable extends StateObservable {

    private static MaxCreditLimitObservable instance;
    private final String name = "MaxCreditLimitObservable";

    private io.reactivex.disposables.Disposable timer;
    private final int timeoutMillis = 10000;

    private MaxCreditLimitObservable() {
        super();
        MaxCreditLimitState initialState = MaxCreditLimitState.IDLE;
        enqueueState(initialState);
        this.state = initialState;
    }

    public static MaxCreditLimitObservable getInstance() {
        if (instance == null) {
            instance = new MaxCreditLimitObservable();
        }
        return instance;
    }

    /** Disposes the timeout subscription. Swallows any exception. */
    protected void cancelTimeout() {
        try {
            // With no running timer this throws NullPointerException, which is swallowed, so extra
            // calls are harmless.
            timer.dispose();
            timer = null;
        } catch (Exception e) {
        }
    }

    /**
     * Starts a 10-second interval timer whose ticks are observed on the main
     * thread. When the timer fires, it enqueues a TIMEOUT error, resets the
     * state to IDLE, and cancels itself.
     */
    protected void startTimeout() {
        // Releases any earlier timer before the field is overwritten, so only one credit-limit
        // timeout is pending.
        cancelTimeout();
        timer = io.reactivex.Observable.interval(timeoutMillis, timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        enqueueMessage(new ErrorEvent<>(ErrorEvent.MaxCreditMessageType.TIMEOUT, "MaxCreditTransferLimit request timed out."));
                        // updateState with IDLE already cancels the timer, so the cancelTimeout
                        // below finds it null.
                        updateState(MaxCreditLimitState.IDLE);
                        cancelTimeout();
                    }
                });
    }

    /**
     * Enqueues {@code state}. Starts the timeout if transitioning into
     * REQUESTING; cancels it otherwise.
     */
    public void updateState(MaxCreditLimitState state) {
        enqueueState(state);
        if (state == MaxCreditLimitState.REQUESTING) {
            // Entering REQUESTING again restarts the 10000 ms countdown from zero.
            startTimeout();
        } else {
            cancelTimeout();
        }
    }

    /** Returns the most recently dispatched max credit limit state. */
    public MaxCreditLimitState getState() {
        return (MaxCreditLimitState) this.currentState();
    }
}
