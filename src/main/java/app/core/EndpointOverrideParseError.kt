/*
 * Supplies the error text for an endpoint override that could not be parsed from storage, through
 * one shared instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class EndpointOverrideParseError : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Failed to parse endpoint override from storage"
    companion object {
        val instance: EndpointOverrideParseError = EndpointOverrideParseError()
    }
}
