package command;

import conn.state.ConnState;
import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds the commands of one connection. Subclasses set tag and timeoutMillis before starting the
 * timer, because startTimer reads timeoutMillis at the moment it is called.
 */
public class BaseCommandQueue {
    protected ConnState connection;
    protected io.reactivex.disposables.Disposable timer;
    protected final int maxRetries = 3;
    protected String tag = "BaseCommandQueue";
    protected int timeoutMillis = 2000;

    /**
     * clear() sets this to null and nothing here recreates it. After a clear, every method of this
     * instance either does nothing or returns null.
     */
    protected List<CommandMessage> queue = Collections.synchronizedList(new ArrayList<>());

    /**
     * set initialized values for the class; the timer is not started here
     */
    public BaseCommandQueue(ConnState connectionState) {
        this.connection = connectionState;
    }


    /**
     * cancel timer
     */
    private void disposeTimer() {
        Logger.debug(tag, "******disposeTimer!");
        if (null != timer) {
            timer.dispose();
            timer = null;
        }
    }

    /**
     * @param timeoutMillis set the period of the timer and restart it
     */
    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        Logger.debug(tag, "changeTimerTimeout" + this.timeoutMillis);
        // A new period takes effect only through this restart, which also starts the timer if it
        // was not running; a cleared queue stays without a timer.
        if (queue != null) {
            startTimer();
        }
    }

    /**
     * clear list and dispose timer
     */
    public void clear() {
        if (queue != null) {
            queue.clear();
            queue = null;
        }
        disposeTimer();
    }

    /**
     * if the list is not null and the size is not 0, remove the first item in the list
     */
    public CommandMessage pollNext() {
        try {
            if (queue != null && queue.size() > 0) {
                return queue.remove(0);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "" + e.getMessage());
            return null;
        }
    }

    /**
     * @param message add message to queue
     */
    public BaseCommandQueue enqueue(CommandMessage message) {
        if (null != queue) {
            queue.add(message);
        }
        return this;
    }

    /**
     * move the first message back to the front with one more retry, or give up after the maximum retries
     */
    public void retry() {
        CommandMessage first = null;
        if (queue != null) {
            first = peek();
        }
        // A message is resent at most maxRetries times. With maxRetries 3, the first three calls
        // raise its count to 1, 2 and 3, and the fourth call ends in onFinalError.
        if (first != null && first.getRetries() < maxRetries) {
            first.incrementRetries();
            // Removing the head and putting the same object back leaves the order unchanged; only
            // its retry count moves.
            pollNext();
            pushFront(first);
        } else if (first != null && first.getRetries() >= maxRetries) {
            onFinalError();
        }
    }


    /**
     * clear the queue and mark the connection state as failed
     */
    public void onFinalError() {
        // By the time onFinished(false) runs, the queue is already null and the timer disposed.
        clear();
        Logger.debug(tag, "Setting conn state as false");
        connection.onFinished(false);
        Logger.debug(tag, "final error, disposing timer");
    }

    /**
     * add message to front of list
     */
    public void pushFront(CommandMessage message) {
        try {

            if (queue != null && queue.size() >= 0) {
                queue.add(0, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "" + e.getMessage());
        }
    }


    /**
     * get the first item of the list
     */
    public CommandMessage peek() {
        try {
            if (queue != null && queue.size() != 0) {
                return queue.get(0);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "" + e.getMessage());
            return null;
        }

    }


    /**
     * get message and remove it from list
     */
    public CommandMessage remove(CommandMessage message) {
        // indexOf uses equals, which CommandMessage does not override, so only the same instance
        // is found.
        if (queue == null || queue.size() == 0 || queue.indexOf(message) == -1) {
            return null;
        }
        CommandMessage toRemove = queue.get(queue.indexOf(message));
        queue.remove(queue.indexOf(message));
        return toRemove;
    }


    /**
     * restart the periodic timer; each tick logs a timeout and retries the first message
     */
    protected void startTimer() {
        // Disposing the old timer first keeps at most one timer per queue.
        if (null != timer) {
            disposeTimer();
        }

        this.timer = io.reactivex.Observable.interval(timeoutMillis, timeoutMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long l) {
                        Logger.error(tag, "" + timeoutMillis + " timeout error " + l + " ---- " + connection.getClass().getSimpleName() + " --- " + BaseCommandQueue.this.getClass().getSimpleName());
                        // If the subclass overrides retry, its version runs here.
                        retry();
                    }
                });

    }

    /**
     * default action to take upon calling this method
     */
    public void onStart() {}

}
