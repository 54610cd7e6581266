/*
 * Wraps one SharedPreferences file for string reads and writes. Only the first initialize call
 * opens a file, and later calls are ignored. Reads and writes go through private helpers that
 * catch every Throwable. A failed read yields null, a failed write yields a failed Result, and
 * errors in clearAll propagate to the caller.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.util.DebugLog
import app.util.logForcedInClass
import app.util.logInClassTag
import app.util.logOwnerClass
import java.io.IOException

/**
 * initialize must be called first. Until then getPrefs' !! throws NullPointerException.
 */
object PrefsManager {

    /**
     * Null until initialize runs; isInitialized and getPrefs both read this field.
     */
    private var prefs: SharedPreferences? = null

    fun getString(key: String, defValue: String?): String? {
        return readString(key, defValue)
    }

    fun putString(key: String, value: String?): Result<Unit> {
        return writeString(key, value)
    }

    fun isInitialized(): Boolean {
        return prefs != null
    }
    init {
        logOwnerClass("init called")
    }

    private fun readString(key: String, defValue: String?): String? {
        try {
            logOwnerClass("readString() called with: key = $key, defValue = $defValue")
            // This only logs when uninitialized, so execution continues and getPrefs throws; the
            // catch then returns null, not defValue.
            ensureInitialized()
            val prefs = getPrefs()
            // Returns defValue for an absent key; a non-string value stored under the key throws
            // ClassCastException, so null comes back.
            val string = prefs.getString(key, defValue)
            logOwnerClass("readString() returning: $string")
            return string
        } catch (t: Throwable) {
            if (DebugLog.isDebug()) t.printStackTrace()
        }
        return null
    }

    private fun writeString(key: String, value: String?) : Result<Unit> {
        try {
            logOwnerClass("writeString() called with: key = $key, value = $value")
            ensureInitialized()
            val edit = getPrefs().edit()
            // A null value removes the key, because Editor.putString treats null the same as
            // remove.
            edit.putString(key, value)
            // commit writes synchronously; a failed disk write is returned as a failure.
            if (!edit.commit()) return Result.failure(IOException("Failed to write $key"))
            return Result.success(Unit)
        } catch (t: Throwable) {
            if (DebugLog.isDebug()) t.printStackTrace()
            // Use before initialize ends up here as a failure holding the NullPointerException.
            return Result.failure(t)
        }
    }

    /**
     * Not wrapped in try, so calling this before initialize throws NullPointerException.
     */
    fun clearAll() {
        logOwnerClass("clearAll() called")
        val edit = getPrefs().edit()
        edit.clear()
        edit.commit()
    }

    fun initialize(
        context: Context,
        fileName: String = "pref_man_prefs",
    ) {
        logOwnerClass("initialize() called with: context = $context, fileName = $fileName")
        // A second call keeps the first file, even if it passes a different fileName.
        if (isInitialized()) {
            logForcedInClass("Already initialized")
            return
        }
        // Holding the application context avoids keeping a shorter-lived Context such as an
        // Activity.
        prefs = context.applicationContext.getSharedPreferences(
            fileName,
            Context.MODE_PRIVATE,
        )
    }

    private fun getPrefs(): SharedPreferences {
        return prefs!!
    }

    private fun ensureInitialized() {
        if (!isInitialized()) {
            logInClassTag("Initialize first")
        }
    }
}
