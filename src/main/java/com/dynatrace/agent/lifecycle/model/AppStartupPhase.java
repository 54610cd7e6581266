/*
 * Startup phases in declaration order, each carrying an event name string except the resumed
 * phase, which carries none.
 */
package com.dynatrace.agent.lifecycle.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AppStartupPhase {
    APPLICATION_CREATE("android.application.on_create"),
    ACTIVITY_CREATE("android.activity.on_create"),
    ACTIVITY_START("android.activity.on_start"),
    /**
     * Callers reading getValue must handle null for this phase.
     */
    ACTIVITY_RESUMED(null);

    private final String value;

    /**
     * Built once from values(), so getEntries always returns the same shared list in declaration
     * order.
     */
    private static final EnumEntries<AppStartupPhase> ENTRIES = EnumEntriesKt.enumEntries(AppStartupPhase.values());

    public static EnumEntries<AppStartupPhase> getEntries() {
        return ENTRIES;
    }

    AppStartupPhase(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
