package com.dynatrace.android.agent.util

import android.util.Log

object Utility {
    /**
     * Writes an agent development message to the debug log under the tag.
     */
    @JvmStatic
    fun devLog(tag: String, message: String) {
        Log.d(tag, message)
    }
}
