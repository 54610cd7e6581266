// Stand-in for the monitoring service's client (a Dynatrace-style agent): it starts and sends nothing.
package analytics

import android.content.Context

class MonitoringClient private constructor() {
    private var started = false

    fun start(context: Context, applicationId: String, beaconUrl: String) {
        started = true
    }

    companion object {
        private val instance = MonitoringClient()

        fun getInstance(): MonitoringClient = instance
    }
}
