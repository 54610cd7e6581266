/*
 * A push delivery event; the secondary constructor wraps the campaign id as {"cid": id} and widens
 * the seconds to a Double.
 */
package app.core

import org.json.JSONObject

class PushDeliveryEvent(eventData: JSONObject, timeInSeconds: Double) : BrazeEvent(
    EventType.PUSH_DELIVERY_EVENT,
    eventData,
    timeInSeconds,
) {
    constructor(campaignId: String, timeInSeconds: Long) : this(
        JSONObject().put("cid", campaignId),
        timeInSeconds.toDouble(),
    )
}
