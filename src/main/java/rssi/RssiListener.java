/*
 * Callbacks for a new signal-strength reading and for a new level.
 */
package rssi;

public interface RssiListener {
    void onRssiChanged(int rssi);

    void onRssiLevelChanged(int level);
}
