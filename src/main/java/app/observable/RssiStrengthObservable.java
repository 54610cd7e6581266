package app.observable;

import android.os.Handler;
import android.os.Looper;

import rssi.RssiListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Observable that broadcasts Bluetooth signal-strength readings to
 * registered {@link RssiListener}s.
 *
 * <p>It keeps its own observer map and does not use the inherited state
 * queue. It broadcasts two kinds of values:
 * <ul>
 *   <li>RSSI readings via {@link #updateRssi}</li>
 *   <li>RSSI levels via {@link #updateRssiLevel}</li>
 * </ul>
 *
 * <p>Both update methods post their dispatches to the Android main thread.
 */
public class RssiStrengthObservable extends StateObservable {

    private static RssiStrengthObservable instance;
    private final String name = "RssiStrengthObs";

    /**
     * Kept apart from the inherited observers map; inherited addObserver and removeObserver never
     * touch it.
     */
    protected ConcurrentHashMap<String, RssiListener> observers2;

    /**
     * The implicit super() still creates the inherited map and queues; no initial state is
     * enqueued, so state stays null.
     */
    private RssiStrengthObservable() {
        observers2 = new ConcurrentHashMap<>();
    }

    public static RssiStrengthObservable getInstance() {
        if (instance == null) {
            instance = new RssiStrengthObservable();
        }
        return instance;
    }

    /**
     * Dispatches an RSSI reading to all observers via
     * {@link RssiListener#onRssiChanged}. Null entries are removed.
     */
    private void notifyRssiChanged(int rssi) {
        for (String key : observers2.keySet()) {
            // ConcurrentHashMap holds no null values, so a null get means the key was removed
            // after iteration reached it.
            if (observers2.get(key) != null) {
                observers2.get(key).onRssiChanged(rssi);
            } else if (observers2.get(key) == null) {
                observers2.remove(key);
            }
        }
    }

    /**
     * Dispatches an RSSI level to all observers via
     * {@link RssiListener#onRssiLevelChanged}. Null entries are removed.
     */
    private void notifyRssiLevel(int bars) {
        for (String key : observers2.keySet()) {
            if (observers2.get(key) != null) {
                observers2.get(key).onRssiLevelChanged(bars);
            } else if (observers2.get(key) == null) {
                observers2.remove(key);
            }
        }
    }

    /** Removes all registered RSSI observers. */
    @Override
    public void clearObservers() {
        // Only observers2 is cleared; listeners in the inherited map stay registered.
        for (String key : observers2.keySet()) {
            observers2.remove(key);
        }
    }

    /**
     * Posts an RSSI reading to all observers on the main thread.
     *
     * @param rssi the RSSI value
     */
    public void updateRssi(int rssi) {
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        // Readings are delivered in posting order; none are dropped or deduplicated.
        mainThreadHandler.post(() -> notifyRssiChanged(rssi));
    }

    /**
     * Posts an RSSI level to all observers on the main thread.
     *
     * @param bars the RSSI level
     */
    public void updateRssiLevel(int bars) {
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(() -> notifyRssiLevel(bars));
    }
}
