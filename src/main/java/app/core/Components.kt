package app.core

import com.braze.managers.BrazeGeofenceManager
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

/**
 * The SDK's managers that actions reach through Braze.udm.
 */
class BrazeComponents(
    val triggerManager: TriggerManager,
    val campaignManager: CampaignManager,
    val geofenceManager: BrazeGeofenceManager,
)

/**
 * Keeps the campaigns the user dismissed.
 */
class CampaignManager {
    val dismissals = CampaignDismissals()
}

class CampaignDismissals {
    private val dismissed = mutableSetOf<String>()

    @Synchronized
    fun dismiss(campaignId: String) {
        dismissed += campaignId
    }

    @Synchronized
    fun isDismissed(campaignId: String): Boolean = campaignId in dismissed
}

class CampaignDismissLog : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Dismissing campaign."

    companion object {
        val instance: CampaignDismissLog = CampaignDismissLog()
    }
}

/**
 * The SDK's configured keys.
 */
class ApiConfig(val apiKey: String?)

/**
 * A broadcast receiver the SDK registers at run time.
 */
class DynamicReceiverRegistry(val receiver: Any?)

/**
 * Holds an in-app message whose assets are being prepared.
 */
class InAppMessageHolder(val inAppMessage: InAppMessage?) {
    data class InAppMessage(val messageType: String)
}

/**
 * The current user's attributes.
 */
class UserManager {
    val attributes = JSONObject()

    @Synchronized
    fun setStringAttribute(key: String, value: String) {
        attributes.put(key, value)
    }
}

/**
 * Receives the SDK's log text.
 */
interface LogWriter {
    val config: Config

    fun write(text: String)

    fun flush()

    class Config(val enabled: Boolean, val maxLineLength: Int)
}
