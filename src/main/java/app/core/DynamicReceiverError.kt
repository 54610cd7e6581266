/*
 * Builds the failure text for dynamic receiver registration from the registry's receiver.
 */
package app.core

import kotlin.jvm.internal.Lambda

class DynamicReceiverError(private val manager: DynamicReceiverRegistry) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Failed to register dynamic receiver for ${manager.receiver}"
}
