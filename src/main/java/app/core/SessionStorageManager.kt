package app.core

import android.content.Context
import com.braze.support.BrazeLogger.Priority.E
import com.braze.support.BrazeLogger.brazelog
import com.braze.support.DateTimeUtils
import com.braze.support.StringUtils
import org.json.JSONException
import org.json.JSONObject

class SessionStorageManager(
    context: Context,
    apiKey: String?,
    userId: String?
) : SessionStorage {

    /**
     * The file name carries a suffix computed from context, apiKey and userId.
     */
    val sharedPreferences =
        context.getSharedPreferences("com.appboy.storage.session_storage" + StringUtils.getCacheFileSuffix(context, apiKey, userId), Context.MODE_PRIVATE)

    /**
     * Retrieve the current open session for the user.
     *
     * @return The session the user currently has open or null if they have none.
     */
    override fun getCurrentOpenSession(): StoredSession? {
        if (!sharedPreferences.contains("current_open_session")) {
            brazelog { NoCurrentSessionLog() }
            return null
        }

        // The pointer key holds only a session id, and the session JSON is stored under that id. A
        // missing entry reads as "", which fails to parse and yields null.
        return try {
            val sessionId = sharedPreferences.getString("current_open_session", "")
            val sessionJsonString = sharedPreferences.getString(sessionId, "")
            StoredSession(JSONObject(sessionJsonString ?: ""))
        } catch (e: JSONException) {
            brazelog(E, e) { SessionJsonErrorMessage() }
            null
        }
    }

    /**
     * Add the given session to storage. If the session is the current open session, we add it to
     * storage as the user's open session.
     *
     * @param session The user's session.
     */
    override fun addSession(session: Session) {
        val sessionId = session.sessionIdentifier.sessionId
        val sessionPutJson = session.forJsonPut()
        val sessionEditor = sharedPreferences.edit()

        // Add an end time to any session that is being updated.
        if (!sessionPutJson.has("end_time")) {
            try {
                // If putting the time fails, the session is still saved without an end time.
                sessionPutJson.put("end_time", DateTimeUtils.nowInSecondsPrecise())
            } catch (e: JSONException) {
                brazelog(E, e) { SessionEndTimeErrorMessage() }
            }
        }

        // Log the session as a String to shared preferences
        sessionEditor.putString(sessionId, sessionPutJson.toString())
        // An open session becomes the current pointer. A closed session clears the pointer only if
        // it is the one currently pointed to.
        if (!session.isSessionClosed) {
            sessionEditor.putString("current_open_session", sessionId)
        } else if (sharedPreferences.getString("current_open_session", "") == sessionId) {
            sessionEditor.remove("current_open_session")
        }

        // The session write and the pointer change go through one editor and are applied together,
        // asynchronously.
        sessionEditor.apply()
    }

    /**
     * Remove the session from storage.
     *
     * @param sessionId The user's session id
     */
    override fun clearSession(sessionId: String) {
        val sessionEditor = sharedPreferences.edit()
        sessionEditor.remove(sessionId)
        // Remove the session Id if it is the current session Id.
        if (sessionId == sharedPreferences.getString("current_open_session", null)) {
            sessionEditor.remove("current_open_session")
        }
        sessionEditor.apply()
    }
}
