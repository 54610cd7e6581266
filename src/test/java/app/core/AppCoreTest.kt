/*
 * Robolectric tests of session storage, the logging HTTP connector, the chunking log writer,
 * log-message builders, event JSON and actions reaching the SDK's components. Every test watches
 * log output. The init block turns on verbose logging and records each priority and message in
 * logged. tearDown restores INFO and removes the callback, so later test classes do not keep
 * appending.
 */
package app.core

import android.util.Log
import org.robolectric.RuntimeEnvironment
import com.braze.Braze
import com.braze.events.InAppMessageEvent
import com.braze.managers.BrazeGeofenceManager
import com.braze.support.BrazeLogger
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppCoreTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts with an empty list.
     */
    private val logged = mutableListOf<Pair<BrazeLogger.Priority, String>>()

    init {
        BrazeLogger.logLevel = Log.VERBOSE
        // The callback ignores its first and fourth arguments and keeps only priority and message.
        BrazeLogger.onLoggedCallback = { _, priority, message, _ -> logged += priority to message }
    }

    @After
    fun tearDown() {
        BrazeLogger.onLoggedCallback = null
        BrazeLogger.logLevel = Log.INFO
    }

    @Test
    fun sessionStorageKeepsTheOpenSessionAndClearsIt() {
        val storage = SessionStorageManager(RuntimeEnvironment.getApplication(), "key", "user")
        assertNull(storage.getCurrentOpenSession())
        // Reading with nothing stored logs a message, which must be the latest entry in logged.
        assertEquals("No stored open session found in session storage.", logged.last().second)

        storage.addSession(Session(SessionContext("s1"), 100.0))
        val open = storage.getCurrentOpenSession()!!
        assertEquals("s1", open.sessionIdentifier.sessionId)
        // The open session comes back with an end time set, no earlier than the 100.0 passed in.
        assertTrue(open.endTime!! >= 100.0)

        // A closed session moves off the current pointer; clearing removes the stored one.
        storage.addSession(Session(SessionContext("s1"), 100.0, 200.0, isSessionClosed = true))
        assertNull(storage.getCurrentOpenSession())
        storage.addSession(Session(SessionContext("s2"), 300.0))
        storage.clearSession("s2")
        assertNull(storage.getCurrentOpenSession())
        // Checks the SharedPreferences themselves, not just the getter, so the entry stored for s2
        // must be gone.
        assertFalse(storage.sharedPreferences.contains("s2"))
    }

    @Test
    fun loggingHttpConnectorLogsRequestAndResponseAndReturnsIt() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"ok":true}""").addHeader("X-Test", "1"))
            // The target URL is the mock server's /api address, which must later appear in the
            // logged request line.
            val target = RequestTarget(server.url("/api").toString())
            // The map must show up in the request log as "Accept" => "json", and the server must
            // receive the JSON body {"a":1}.
            val response = LoggingHttpConnector(HttpConnector())
                .execute(target, hashMapOf("Accept" to "json"), JSONObject().put("a", 1))

            assertEquals(200, response.code)
            assertTrue(response.body!!.getBoolean("ok"))
            assertEquals("""{"a":1}""", server.takeRequest().body.readUtf8())
            // Destructuring takes the first two log messages as request and response and throws if
            // fewer than two were logged. The response line must carry the elapsed " ms" and the
            // X-Test header.
            val (request, result) = logged.map { it.second }
            assertTrue(request, request.contains("\"Accept\" => \"json\"") && request.contains(target.url))
            assertTrue(result, result.contains(" ms\n") && result.contains("\"X-Test\" => \"1\""))
        }
    }

    @Test
    fun logFunctionReferenceWritesChunksNoLongerThanTheLimitAndFlushes() {
        val written = mutableListOf<String>()
        val flushed = java.util.concurrent.CountDownLatch(1)
        val writer = object : LogWriter {
            // maxLineLength 20 bounds each chunk: the expected chunks below are 18 and 9
            // characters long.
            override val config = LogWriter.Config(enabled = true, maxLineLength = 20)
            override fun write(text: String) { written += text }
            // Counting the latch down lets await wait up to five seconds for a flush made on any
            // thread; with no flush at all, the test fails.
            override fun flush() = flushed.countDown()
        }
        LogFunctionReference(writer)("Tag", BrazeLogger.Priority.I, "one\ntwo\nthree", null)
        // The expected list holds only the first message's text, so this message must produce no
        // chunk.
        LogFunctionReference(writer)("Tag", BrazeLogger.Priority.I, "Braze v32.1.0 .own", null)

        assertEquals(listOf("I: \nI Tag: one\ntwo", "I: three "), written)
        assertTrue(flushed.await(5, java.util.concurrent.TimeUnit.SECONDS))
    }

    @Test
    fun logMessagesTellWhatHappened() {
        // Each builder is a function object; invoking it renders its message, for example two
        // actions give "Found 2".
        assertEquals("Found 2 triggered actions in server response.",
            TriggeredActionsFound(ServerResponse(listOf(BaseTriggerAction("a"), BaseTriggerAction("b"))))())
        assertEquals("No local assets found for action id: a", MissingLocalAssets(BaseTriggerAction("a"))())
        assertEquals("Retrieving templated triggered action id t from local storage.",
            TemplatedTriggerRetrievalLog(TemplatedTriggerAction("t", "bundle"))())
        assertEquals(">> API key    : k", ApiKeyLog(ApiConfig("k"))())
        val event = SessionStartEventProvider(SessionContext("s9"))()
        // The event's JSON includes its session id, so the skip message must contain "session_id":
        // "s9".
        assertTrue(UserIdSkipLog(event)().contains("\"session_id\": \"s9\""))
        assertEquals("Campaign ID cannot be null or blank", BlankCampaignIdError.instance())
        assertEquals("Session start event for new session received.", bo.app.SessionStartReceivedLog())
    }

    @Test
    fun eventsCarryTheirTypeAndData() {
        val delivery = PushDeliveryEvent("abc", 5L).forJsonPut()
        assertEquals("pd", delivery.getString("name"))
        assertEquals("abc", delivery.getJSONObject("data").getString("cid"))
        assertEquals(5.0, delivery.getDouble("time"), 0.0)
        val merge = NestedAttributeMerge("k", JSONObject().put("x", 1))() as BrazeEvent
        assertEquals(EventType.NESTED_CUSTOM_ATTRIBUTE_MERGE, merge.type)
        // Only index 1 of [1,{}] is a JSON object. Index 0 is a number and index 2 is past the
        // end, giving false, true, false.
        assertEquals(listOf(false, true, false), (0..2).map { JsonObjectCheck(JSONArray("[1,{}]"))(it) })
    }

    @Test
    fun actionsReachTheComponentsOfBraze() {
        val handled = mutableListOf<TriggerAction>()
        var refresh: Boolean? = null
        val geofences = object : BrazeGeofenceManager() {
            override fun requestGeofenceRefresh(force: Boolean) { refresh = force }
        }
        // The trigger manager records each action it handles, and the geofence subclass records
        // the force flag instead of refreshing.
        val components = BrazeComponents(TriggerManager { handled += it }, CampaignManager(), geofences)
        val braze = Braze.getInstance(RuntimeEnvironment.getApplication())
        // Setting components as udm routes the handlers below to these test doubles.
        braze.udm = components
        // After the event, the assertions expect next to become 3, last to become 0, and "Previous
        // trigger id: 3" to be logged.
        components.triggerManager.lastTriggerId = 3
        components.triggerManager.nextTriggerId = 5
        val action = BaseTriggerAction("a")

        TriggerEventHandler(braze, InAppMessageEvent(action))()
        CampaignDismissAction(braze, "c1")()
        GeofenceRefreshRequest(braze, true)()
        val user = UserManager()
        // The setter must store the id under "user_id" in the user's attributes.
        UserIdSetter(user)("u1")

        assertEquals(listOf<TriggerAction>(action), handled)
        assertEquals(0, components.triggerManager.lastTriggerId)
        assertEquals(3, components.triggerManager.nextTriggerId)
        assertTrue(logged.any { it.second == "Previous trigger id: 3" })
        assertTrue(components.campaignManager.dismissals.isDismissed("c1"))
        assertEquals(true, refresh)
        assertEquals("u1", user.attributes.getString("user_id"))
    }
}
