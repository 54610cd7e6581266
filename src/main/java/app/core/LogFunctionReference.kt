/*
 * Adapts a logger callback to a LogWriter: each enabled message is formatted with its priority,
 * tag and throwable, written in chunks bounded by the configured line length, then flushed on a
 * coroutine.
 */
package app.core

import com.braze.coroutine.BrazeCoroutineScope
import com.braze.support.BrazeLogger
import kotlinx.coroutines.launch

class LogFunctionReference(private val receiver: LogWriter) : (String, BrazeLogger.Priority, String, Throwable?) -> Unit {
    override fun invoke(tag: String, priority: BrazeLogger.Priority, message: String, throwable: Throwable?) {
        // Messages containing this exact version text are never written.
        if (receiver.config.enabled && !message.contains("Braze v32.1.0 .")) {
            var chunk = ""
            val finalMessage = "$priority $tag: $message ${throwable ?: ""}"
            // Lines are gathered into chunks no longer than the configured maximum.
            finalMessage.split("\n").forEach { line ->
                if (chunk.length + line.length > receiver.config.maxLineLength) {
                    receiver.write("$priority: $chunk")
                    chunk = line
                } else {
                    // Example: with a limit of 10, lines "abc" and "defgh" join into
                    // "\nabc\ndefgh", since 4 + 5 does not exceed 10.
                    chunk += "\n$line"
                }
            }
            if (chunk.isNotEmpty()) {
                receiver.write("$priority: $chunk")
            }
            // The flush runs on a coroutine, so it may finish after invoke returns.
            BrazeCoroutineScope.launch {
                receiver.flush()
            }
        }
    }
}
