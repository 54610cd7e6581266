package app.observable;

import events.ErrorEvent;
import common.BalanceState;

import java.util.concurrent.TimeUnit;

/**
 * Observable for the balance request lifecycle.
 *
 * <p>Starts a 5-second countdown when the state transitions to
 * {@link BalanceState#REQUESTING}. If the state is updated to anything other
 * than REQUESTING before the timer fires, the timer is cancelled. If no update
 * arrives in time, an error message is enqueued and the state resets to
 * {@link BalanceState#IDLE}.
 */
public class GetBalanceObservable extends StateObservable {

    private static GetBalanceObservable instance;
    private final String name = "GetBalanceObservable";

    private io.reactivex.disposables.Disposable timer;
    private final int timeoutMillis = 5000;

    private GetBalanceObservable() {
        super();
        BalanceState initialState = BalanceState.IDLE;
        enqueueState(initialState);
        this.state = initialState;
    }

    public static GetBalanceObservable getInstance() {
        if (instance == null) {
            instance = new GetBalanceObservable();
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
     * Starts a 5-second interval timer whose ticks are observed on the main
     * thread. When the timer fires, it enqueues a
     * {@link ErrorEvent.MessageType#TIMEOUT} message, resets the state to
     * IDLE, and cancels itself.
     */
    protected void startTimeout() {
        // Releases any earlier timer before the field is overwritten, so only one balance timeout
        // is pending.
        cancelTimeout();
        timer = io.reactivex.Observable.interval(timeoutMillis, timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        enqueueMessage(new ErrorEvent<>(ErrorEvent.MessageType.TIMEOUT, "Balance request timed out."));
                        // updateState with IDLE already cancels the timer, so the cancelTimeout
                        // below finds it null.
                        updateState(BalanceState.IDLE);
                        cancelTimeout();
                    }
                });
    }

    /**
     * Enqueues {@code state}. Resets (starts) the timeout if transitioning
     * into REQUESTING; cancels it otherwise.
     */
    public void updateState(BalanceState state) {
        enqueueState(state);
        if (state == BalanceState.REQUESTING) {
            // Entering REQUESTING again restarts the 5000 ms countdown from zero.
            startTimeout();
        } else {
            cancelTimeout();
        }
    }

    /** Returns the most recently dispatched balance state. */
    public BalanceState getState() {
        return (BalanceState) this.currentState();
    }
}
