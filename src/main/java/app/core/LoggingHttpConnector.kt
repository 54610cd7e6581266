/*
 * Wraps an HttpConnector so each request is logged before it is delegated, and each response is
 * logged after it with the elapsed milliseconds. An exception while building or writing either log
 * entry is caught and logged at error level, so logging does not stop the request. Exceptions from
 * the delegate itself propagate to the caller.
 */
package app.core

import com.braze.support.BrazeLogger
import com.braze.support.BrazeLogger.brazelog
import org.json.JSONObject

class LoggingHttpConnector(httpConnector: HttpConnector) : HttpClient {
    private val delegate: HttpClient = httpConnector

    /**
     * Renders each header as |"key" => "value" on its own line; an empty map gives an empty
     * string.
     */
    fun formatHeaders(headers: Map<String, String>): String =
        headers.map { (key, value) -> """|"$key" => "$value"""" }.joinToString("\n")

    override fun execute(
        requestTarget: RequestTarget,
        requestHeaders: HashMap<String, String>,
        payload: JSONObject,
    ): HttpResponse {
        // Both log entries share this one lazy message, so it is built at most once.
        val message = lazy(RequestStartMessage(requestTarget, requestHeaders, payload))
        try {
            brazelog(
                isDebug = requestTarget.debug,
                message = RequestDebugMessage(message, requestTarget, this, requestHeaders, payload),
            )
        } catch (e: Exception) {
            brazelog(BrazeLogger.Priority.E, e, message = RequestErrorMessage.instance)
        }

        // The timing covers only the delegate call, measured by wall clock.
        val start = System.currentTimeMillis()
        val response = delegate.execute(requestTarget, requestHeaders, payload)
        val elapsed = System.currentTimeMillis() - start

        val responseHeaders = response.headers
        val responseBody = response.body
        try {
            brazelog(
                message = ResponseDebugMessage(message, requestTarget, elapsed, this, responseHeaders, responseBody),
            )
        } catch (e: Exception) {
            brazelog(BrazeLogger.Priority.E, e, message = ResponseErrorMessage.instance)
        }
        return response
    }
}
