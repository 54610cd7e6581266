// Stand-in for the Braze SDK's entry point (com.braze.Braze, an engagement service): logs the
// configuration given to configure() and keeps the push token registered on the instance; sends nothing.
package com.braze

import android.content.Context
import com.braze.configuration.BrazeConfig
import com.braze.support.BrazeLogger.Priority.I
import com.braze.support.BrazeLogger.brazelog

class Braze private constructor() {
    /** The SDK's internal components; null until something wires them in. */
    var udm: Any? = null

    var registeredPushToken: String? = null
        set(value) {
            field = value
            brazelog(I) { "Push token registered: $value" }
        }

    companion object {
        private var instance: Braze? = null

        @JvmStatic
        fun configure(context: Context, config: BrazeConfig?): Boolean {
            brazelog("Braze v32.1.0 .Braze", I) { "Configured with api key ${config?.apiKey} and endpoint ${config?.customEndpoint}" }
            return true
        }

        @JvmStatic
        fun getInstance(context: Context): Braze = synchronized(this) {
            instance ?: Braze().also { instance = it }
        }
    }
}
