/*
 * Holds a package-visible ten-minute delay as a Kotlin Duration in its raw long form.
 */
package com.dynatrace.agent.communication.network.datasource;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class NetworkDataSourceImplKt {

    static final long TOO_MANY_REQUESTS_DEFAULT_DELAY = DurationKt.toDuration(10L, DurationUnit.MINUTES);
}
