// Stand-in for the monitoring service's client (a Dynatrace-style agent): it starts and sends nothing.
package analytics

import android.content.Context

class MonitoringClient private constructor() {
    fun start(context: Context, applicationId: String, beaconUrl: String) {
    }

    companion object {
        private val instance = MonitoringClient()

        fun getInstance(): MonitoringClient = instance
    }
}
