package app.util

import com.google.gson.Gson

/**
 * Serializes the receiver with a new Gson instance and returns null on failure.
 */
fun Any.toJson(): String? {
    try {
        return Gson().toJson(this)
    } catch (t: Throwable) {
        if (DebugLog.isDebug()) t.printStackTrace()
    }
    return null
}
