/*
 * Supplies the text for a request skipped for want of a rate limiting token, through one shared
 * instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class RateLimitSkip : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Skipping request sending due to lacking an endpoint request rate limiting token."
    companion object {
        val instance: RateLimitSkip = RateLimitSkip()
    }
}
