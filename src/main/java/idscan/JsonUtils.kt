/*
 * Gson-backed helpers turn any value into a JSON string and a JSON string into a map. On any
 * failure they print the stack trace and return null. bindTextField copies a string entry into a
 * TextView.
 */
package idscan

import android.widget.TextView
import com.google.gson.Gson

private fun Any?.toJsonString(): String? {
    return try {
        Gson().toJson(this)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

fun String.parseJsonMap(): Map<String, Any?>? {
    return try {
        Gson().fromJson(
            this,
            Map::class.java
        ) as Map<String, Any?>
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

fun Any?.toJson(): String? = toJsonString()

fun Map<String, Any?>.bindTextField(key: String, view: TextView?) = (this[key] as? String)?.let { view?.text = it }
