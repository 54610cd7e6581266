// Stand-in for the Braze SDK's DateTimeUtils (com.braze.support): clock helpers.
package com.braze.support

object DateTimeUtils {
    /** Seconds since the epoch, with the milliseconds as a fraction. */
    @JvmStatic
    fun nowInSecondsPrecise(): Double = System.currentTimeMillis() / 1000.0
}
