package app.core

import org.json.JSONObject

/**
 * A session: its id, start and end time (seconds) and whether it is closed. The JSON constructor
 * reads what forJsonPut writes and throws JSONException on a malformed object.
 */
open class Session(
    val sessionIdentifier: SessionContext,
    val startTime: Double,
    val endTime: Double? = null,
    val isSessionClosed: Boolean = false,
) {
    constructor(json: JSONObject) : this(
        SessionContext(json.getString("session_id")),
        json.getDouble("start_time"),
        if (json.has("end_time")) json.getDouble("end_time") else null,
        json.optBoolean("is_sealed", false),
    )

    fun forJsonPut(): JSONObject = JSONObject()
        .put("session_id", sessionIdentifier.sessionId)
        .put("start_time", startTime)
        .putOpt("end_time", endTime)
        .put("is_sealed", isSessionClosed)
}

typealias StoredSession = Session

/**
 * Where the user's sessions are kept.
 */
interface SessionStorage {
    fun getCurrentOpenSession(): StoredSession?

    fun addSession(session: Session)

    fun clearSession(sessionId: String)
}

class NoCurrentSessionLog {
    override fun toString(): String = "No stored open session found in session storage."
}

class SessionJsonErrorMessage {
    override fun toString(): String = "Could not read the stored open session from its JSON."
}

class SessionEndTimeErrorMessage {
    override fun toString(): String = "Failed to set the end time of the session to now."
}
