package app.observable;

import events.ErrorEvent;
import common.TransferState;

import java.util.concurrent.TimeUnit;

/**
 * Observable for a funds-transfer operation lifecycle.
 *
 * <p>Starts a 61-second countdown when the state transitions to
 * {@link TransferState#TRANSFERRING}. If no update arrives before the timer
 * fires, a timeout error is enqueued and the state resets to IDLE.
 */
public class TransferFundsObservable extends StateObservable {

    private static TransferFundsObservable instance;
    private final String name = "TransferFundsObservable";

    private io.reactivex.disposables.Disposable timer;
    private final int timeoutMillis = 61000;

    private TransferFundsObservable() {
        super();
        TransferState initialState = TransferState.IDLE;
        enqueueState(initialState);
        this.state = initialState;
    }

    public static TransferFundsObservable getInstance() {
        if (instance == null) {
            instance = new TransferFundsObservable();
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
     * Starts a 61-second interval timer whose ticks are observed on the main
     * thread. When it fires, a TIMEOUTERROR is enqueued, the state is reset
     * to IDLE, and the timer is cancelled.
     */
    protected void startTimeout() {
        // Releases any earlier timer before the field is overwritten, so only one transfer timeout
        // is pending.
        cancelTimeout();
        timer = io.reactivex.Observable.interval(timeoutMillis, timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        enqueueMessage(new ErrorEvent<>(ErrorEvent.TransferMessageType.TIMEOUTERROR, "Funds transfer failed due to a server timeout."));
                        // updateState with IDLE already cancels the timer, so the cancelTimeout
                        // below finds it null.
                        updateState(TransferState.IDLE);
                        cancelTimeout();
                    }
                });
    }

    /**
     * Enqueues {@code state}. Starts the timeout if transitioning into
     * TRANSFERRING; cancels it otherwise.
     */
    public void updateState(TransferState state) {
        enqueueState(state);
        if (state == TransferState.TRANSFERRING) {
            // Entering TRANSFERRING again restarts the 61000 ms countdown from zero.
            startTimeout();
        } else {
            cancelTimeout();
        }
    }

    /** Returns the most recently dispatched transfer state. */
    public TransferState getState() {
        return (TransferState) this.currentState();
    }
}
