/*
 * Builds a log message for a request about to be batched, using the request's string form.
 */
package app.core

import kotlin.jvm.internal.Lambda

class RequestBatchLog(private val request: BrazeRequest) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "About to batch request $request"
}
