/*
 * Sends JSON POST requests and builds the texts logged around them. HttpConnector writes the
 * payload as UTF-8, reads the error stream for codes of 400 or more, and returns the code, headers
 * and parsed body. Each message class builds its string only when invoked, from the target,
 * headers and payload or response it was given, and the debug ones pretty-print the JSON.
 */
package app.core

import com.braze.support.JsonUtils
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

/**
 * Where a request goes; debug requests are logged only at the most verbose level.
 */
class RequestTarget(val url: String, val debug: Boolean = false)

/**
 * The server's answer: status code, headers and JSON body (null when the body is not JSON).
 */
class HttpResponse(val code: Int, val headers: Map<String, String>, val body: JSONObject?)

/**
 * Sends a JSON payload with headers to a target.
 */
interface HttpClient {
    fun execute(requestTarget: RequestTarget, requestHeaders: HashMap<String, String>, payload: JSONObject): HttpResponse
}

/**
 * POSTs the payload over HttpURLConnection and reads the answer.
 */
class HttpConnector : HttpClient {
    override fun execute(requestTarget: RequestTarget, requestHeaders: HashMap<String, String>, payload: JSONObject): HttpResponse {
        val connection = URL(requestTarget.url).openConnection() as HttpURLConnection
        try {
            // Both timeouts are 15 seconds, so a stalled connect or read throws after that instead
            // of hanging the caller.
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            connection.requestMethod = "POST"
            connection.doOutput = true
            requestHeaders.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            // This is set after the caller's headers, so it replaces any Content-Type they passed.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(payload.toString().toByteArray()) }
            val code = connection.responseCode
            // inputStream throws for error codes, so those are read from errorStream. errorStream
            // can be null, and the next line turns that into an empty body.
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
            // The status line comes back under a null key, so it is filtered out. Repeated headers
            // are joined with commas: two Set-Cookie values a and b become "a,b".
            val headers = connection.headerFields.filterKeys { it != null }.mapValues { it.value.joinToString(",") }
            // A non-JSON or empty body gives a null body instead of an exception.
            return HttpResponse(code, headers, runCatching { JSONObject(text) }.getOrNull())
        } finally {
            // Disconnect runs on every path, including a timeout or a failed write.
            connection.disconnect()
        }
    }
}

class RequestStartMessage(
    private val requestTarget: RequestTarget,
    private val requestHeaders: Map<String, String>,
    private val payload: JSONObject,
) : () -> String {
    /**
     * Only counts headers and payload keys, so this text shows no header values or payload
     * content.
     */
    override fun invoke(): String =
        "Request to ${requestTarget.url} (${requestHeaders.size} headers, ${payload.length()} payload keys)"
}

class RequestDebugMessage(
    private val message: Lazy<String>,
    private val requestTarget: RequestTarget,
    private val connector: LoggingHttpConnector,
    private val requestHeaders: Map<String, String>,
    private val payload: JSONObject,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any =
        "Making ${message.value}${if (requestTarget.debug) " [debug]" else ""}\n" +
            "with headers:\n${connector.formatHeaders(requestHeaders)}\n" +
            "and JSON:\n${JsonUtils.getPrettyPrintedString(payload)}"
}

class ResponseDebugMessage(
    private val message: Lazy<String>,
    private val requestTarget: RequestTarget,
    private val elapsed: Long,
    private val connector: LoggingHttpConnector,
    private val responseHeaders: Map<String, String>,
    private val responseBody: JSONObject?,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any =
        "Result of ${message.value} from ${requestTarget.url} after $elapsed ms\n" +
            "with headers:\n${connector.formatHeaders(responseHeaders)}\n" +
            "and JSON:\n${JsonUtils.getPrettyPrintedString(responseBody)}"
}

class RequestErrorMessage : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Exception while logging request"

    companion object {
        val instance: RequestErrorMessage = RequestErrorMessage()
    }
}

class ResponseErrorMessage : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Exception while logging result"

    companion object {
        val instance: ResponseErrorMessage = ResponseErrorMessage()
    }
}
