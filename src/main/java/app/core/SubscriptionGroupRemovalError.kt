/*
 * Builds the failure message for removing the user from the given subscription group.
 */
package app.core

import kotlin.jvm.internal.Lambda

class SubscriptionGroupRemovalError(private val groupId: String) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Failed to remove user from subscription group $groupId"
}
