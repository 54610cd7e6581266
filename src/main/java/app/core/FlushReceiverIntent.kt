/*
 * Builds a log message naming the action of the intent that the flush receiver received.
 */
package app.core

import android.content.Intent
import kotlin.jvm.internal.Lambda

class FlushReceiverIntent(private val intent: Intent) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "BrazeFlushPushDeliveryReceiver received intent: ${intent.action}"
}
