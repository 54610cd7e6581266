package com.dynatrace.agent.events;

import org.json.JSONObject;

/**
 * Provides the event fields represented by a {@link JSONObject}.
 */
@FunctionalInterface
public interface EventFieldsProvider {
    /**
     * Single abstract method, so a lambda can implement this interface.
     */
    JSONObject get();
}
