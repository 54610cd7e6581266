/*
 * Declares a source that takes state from another source and exposes counters, two string-keyed
 * maps, readiness, and JSON event and log arrays.
 */
package app.core2;

import com.group_ib.sdk.g1_2;

import java.util.Map;

import org.json.JSONArray;

public interface ConfigSource {
    void applyFrom(ConfigSource source);
    NullSafeMap<String, Long> getCounters();
    Map<String, com.group_ib.sdk.f_2> getRules();
    boolean isReady();
    Map<String, g1_2> getSettings();
    JSONArray getEvents();
    JSONArray getLogs();
}
