/*
 * Builds the failure message for setting the push notification subscription, naming the requested
 * subscription type.
 */
package app.core

import com.braze.enums.NotificationSubscriptionType
import kotlin.jvm.internal.Lambda

class PushSubscriptionSetError(private val subscriptionType: NotificationSubscriptionType) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Failed to set push notification subscription to: $subscriptionType"
}
