/*
 * Supplies the error text for an unexpected exception in a stream producer, through one shared
 * instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class StreamProducerError : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Caught unexpected exception in stream producer"
    companion object {
        val instance: StreamProducerError = StreamProducerError()
    }
}
