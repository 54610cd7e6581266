// Stand-in for the Braze SDK's NotificationSubscriptionType (com.braze.enums).
package com.braze.enums

enum class NotificationSubscriptionType { OPTED_IN, SUBSCRIBED, UNSUBSCRIBED }
