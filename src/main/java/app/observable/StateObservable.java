package app.observable;

import android.os.Handler;
import android.os.Looper;

import events.ErrorEvent;
import callbacks.StateListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class for the observable state classes.
 *
 * <p>Provides shared observer-management and state-dispatching logic used by
 * all concrete subclasses (e.g. {@link BleStatusObservable},
 * {@link EgmStatusObservable}).
 *
 * <p><b>State queue:</b> {@link #enqueueState} appends states to an internal
 * {@link LinkedList}, skipping a state equal to the last one queued.
 * {@link #dispatchState} then, on the main thread, polls the head of the
 * queue, makes it the current state and notifies all registered observers of it.
 *
 * <p><b>Threading:</b> all observer callbacks are posted to the main thread
 * via {@link Handler}.
 */
public class StateObservable {
    /**
     * ConcurrentHashMap rejects null keys and values, so get returns null here only for a key
     * removed after iteration reached it.
     */
    protected ConcurrentHashMap<String, StateListener> observers;
    /**
     * Last dispatched state; currentState returns it and dispatchState compares the queue head
     * against it.
     */
    protected Enum state;

    private final String name = "ConnectObservable";
    protected ErrorEvent message = null;
    protected ArrayList<ErrorEvent> messageQueue;
    /**
     * Pending states in arrival order. The head stays in place until its posted dispatch runs.
     */
    protected LinkedList<Enum> stateQueue;

    public StateObservable() {
        observers = new ConcurrentHashMap<>();
        messageQueue = new ArrayList<>();
        stateQueue = new LinkedList<>();
    }

    /**
     * Registers an observer under a unique key. Replaces any existing observer
     * with the same key.
     */
    public void addObserver(StateListener observer, String identifier) {
        if (observers.get(identifier) != null) {
            observers.remove(identifier);
        }
        // put alone already replaces an existing entry; a null identifier or observer throws
        // NullPointerException.
        observers.put(identifier, observer);
    }

    /**
     * Removes all registered observers.
     */
    public void clearObservers() {
        // ConcurrentHashMap allows removal during keySet iteration without a
        // ConcurrentModificationException.
        for (String key : observers.keySet()) {
            observers.remove(key);
        }
    }

    /**
     * Removes the observer registered under the given identifier.
     */
    public void removeObserver(String identifier) {
        if (observers.get(identifier) != null) {
            observers.remove(identifier);
        }
    }

    /**
     * Enqueues a typed error message and immediately dispatches it to all
     * observers. Messages are delivered via the {@link StateListener#onMessage}
     * callback on the main thread.
     */
    public void enqueueMessage(ErrorEvent messageText) {
        messageQueue.add(messageText);
        // Each enqueue posts exactly one task and each task polls one message, so messages reach
        // observers in insertion order.
        dispatchMessage();
    }

    /**
     * Appends {@code state} to the queue unless it equals the last queued
     * state, then dispatches if the queue is non-empty.
     */
    protected void enqueueState(Enum state) {
        try {
            if (stateQueue.size() == 0) {
                stateQueue.addLast(state);
            }
            // After the first branch this compares the state with itself and skips, so an empty
            // queue gets the state once. Enum constants compare correctly by reference.
            if (stateQueue.size() > 0 && state != stateQueue.getLast()) {
                stateQueue.addLast(state);
            }
            if (stateQueue.size() != 0) {
                dispatchState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Used by subclasses to return the last known state synchronously. */
    protected Enum currentState() {
        return this.state;
    }

    /**
     * Posts a Runnable to the main thread that takes the head of the queue,
     * makes it {@link #state} and then dispatches it to all observers via
     * {@link StateListener#onStateChanged}.
     * If the head equals the current state, it is only removed.
     */
    public void dispatchState() {
        // If called on an empty queue, the posted task notifies nobody and keeps the state.
        if (state != peekPendingState()) {
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The head becomes the state before observers hear of it, so an observer that
                    // reads the state sees the new one; a state enqueued meanwhile waits for its
                    // own posted task.
                    Enum head = pollState();
                    if (head != null) state = head;
                    for (String key : observers.keySet()) {
                        if (observers.get(key) != null && head != null) {
                            observers.get(key).onStateChanged(head);
                        } else if (observers.get(key) == null) {
                            observers.remove(key);
                        }
                    }
                }
            });
        } else {
            // A head equal to the current state is dropped without notifying observers.
            pollState();
        }
    }

    /** Returns the head of the state queue without removing it, or null. */
    protected Enum peekPendingState() {
        if (stateQueue != null && stateQueue.size() > 0) {
            return stateQueue.peekFirst();
        }
        return null;
    }

    /**
     * Posts a Runnable to the main thread that dispatches the next pending
     * error message to all observers via {@link StateListener#onMessage}.
     */
    public void dispatchMessage() {
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null when the queue is empty, in which case observers receive onMessage(null).
                ErrorEvent messageText = pollMessage();
                for (String key : observers.keySet()) {
                    if (observers.get(key) != null) {
                        observers.get(key).onMessage(messageText);
                    } else {
                        observers.remove(key);
                    }
                }
            }
        });
    }

    /** Returns and removes the head of the message queue, or null if empty. */
    protected ErrorEvent pollMessage() {
        ErrorEvent message = null;
        if (messageQueue != null && messageQueue.size() > 0) {
            message = messageQueue.get(0);
            messageQueue.remove(0);
        }
        return message;
    }

    /** Returns and removes the head of the state queue, or null if empty. */
    protected Enum pollState() {
        if (stateQueue != null && stateQueue.size() > 0) {
            return stateQueue.pollFirst();
        }
        return null;
    }
}
