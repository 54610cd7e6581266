/*
 * Holds a public row limit of 1000 and a package-visible nine-minute retention Duration.
 */
package com.dynatrace.agent.communication.preprocessing;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class DispatchableDataProviderKt {

    public static final int LIMIT_ROWS = 1000;

    static final long RETENTION_TIME = DurationKt.toDuration(9, DurationUnit.MINUTES);
}
