/*
 * Builds a log message for removing an outdated id from the re-eligibility list.
 */
package app.core

import kotlin.jvm.internal.Lambda

class ReEligibilityRemoval(private val outdatedId: String) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Deleting outdated id $outdatedId from re-eligibility list."
}
