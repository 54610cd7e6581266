package app.core

import com.braze.support.DateTimeUtils
import org.json.JSONObject

/**
 * The kinds of event the SDK records, with the name each is sent under.
 */
enum class EventType(val forJsonPut: String) {
    SESSION_START("ss"),
    PUSH_DELIVERY_EVENT("pd"),
    NESTED_CUSTOM_ATTRIBUTE_MERGE("ncam"),
}

/**
 * Something recorded for sending, in its JSON form.
 */
interface Event {
    fun forJsonPut(): JSONObject
}

/**
 * An event of a type with its data and time (seconds); trigger ties it to a session.
 */
open class BrazeEvent @JvmOverloads constructor(
    val type: EventType,
    val data: JSONObject = JSONObject(),
    val timeInSeconds: Double = DateTimeUtils.nowInSecondsPrecise(),
) : Event {
    var sessionId: String? = null
        private set

    fun trigger(session: SessionContext) {
        sessionId = session.sessionId
    }

    override fun forJsonPut(): JSONObject = JSONObject()
        .put("name", type.forJsonPut)
        .put("data", data)
        .put("time", timeInSeconds)
        .putOpt("session_id", sessionId)
}

typealias SdkEvent = BrazeEvent

/**
 * Identifies one session.
 */
data class SessionContext(val sessionId: String)
