/*
 * Builds a log line showing the configured API key from the given config.
 */
package app.core

import kotlin.jvm.internal.Lambda

class ApiKeyLog(private val config: ApiConfig) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = ">> API key    : ${config.apiKey}"
}
