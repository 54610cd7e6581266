// Stand-in for the Braze SDK's logger (com.braze.support.BrazeLogger): builds a message only when its
// priority passes the log level, writes it to android.util.Log and hands it to onLoggedCallback.
package com.braze.support

import android.util.Log

object BrazeLogger {
    enum class Priority(val logLevel: Int) {
        V(Log.VERBOSE), D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR)
    }

    @JvmStatic
    var logLevel: Int = Log.INFO

    /** Receives (tag, priority, message, throwable) of every message that is logged. */
    @JvmStatic
    var onLoggedCallback: ((String, Priority, String, Throwable?) -> Unit)? = null

    fun Any.brazelog(
        priority: Priority = Priority.D,
        throwable: Throwable? = null,
        isDebug: Boolean = false,
        message: () -> Any?,
    ) = brazelog("Braze v32.1.0 .${javaClass.simpleName}", priority, throwable, isDebug, message)

    fun Any.brazelog(
        tag: String,
        priority: Priority = Priority.D,
        throwable: Throwable? = null,
        isDebug: Boolean = false,
        message: () -> Any?,
    ) {
        // A debug message is only wanted at the most verbose level.
        val threshold = if (isDebug) Log.VERBOSE else priority.logLevel
        if (logLevel > threshold) return
        val text = message().toString()
        when (priority) {
            Priority.V -> Log.v(tag, text, throwable)
            Priority.D -> Log.d(tag, text, throwable)
            Priority.I -> Log.i(tag, text, throwable)
            Priority.W -> Log.w(tag, text, throwable)
            Priority.E -> Log.e(tag, text, throwable)
        }
        onLoggedCallback?.invoke(tag, priority, text, throwable)
    }
}
