/*
 * Shared helpers for attribute suppliers that turn raw device readings into reportable values.
 * They return null when a reading is unknown or out of range.
 */
package com.dynatrace.agent.events.enrichment;

import android.content.res.Configuration;

import kotlin.ranges.IntRange;

public abstract class BaseMetricsSupplier implements AttributeSupplier {

    public final String toDeviceOrientation(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return "portrait";
            case Configuration.ORIENTATION_LANDSCAPE:
                return "landscape";
            default:
                // Undefined or any other orientation code maps to null.
                return null;
        }
    }

    public final Integer validBatteryLevelOrNull(Integer batteryLevel) {
        IntRange batteryRange = new IntRange(0, 100);

        // The range is inclusive, so 0 and 100 pass, while -1, 101 or null give null.
        return (batteryLevel != null && batteryRange.contains(batteryLevel.intValue())) ? batteryLevel : null;
    }

    public final Integer validScreenDimensionOrNull(int dimension) {
        // Zero counts as a valid dimension; only negatives become null.
        return dimension >= 0 ? Integer.valueOf(dimension) : null;
    }

}
