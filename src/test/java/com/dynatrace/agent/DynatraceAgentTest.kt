/*
 * Robolectric tests for the agent's view context storage, event enrichment suppliers, HTTP client
 * timeouts, periodic metrics worker and activity lifecycle listener. Each test builds only the
 * parts it needs, often from anonymous implementations of the agent's interfaces, and checks the
 * attributes, stored JSON or callback order that come out. The worker test installs a
 * CoreComponent before building the worker and sets it back to null at the end, so no later test
 * sees it.
 */
package com.dynatrace.agent

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import com.dynatrace.agent.common.connectivity.NetworkConnectivityChecker
import com.dynatrace.agent.common.connectivity.NetworkType
import com.dynatrace.agent.communication.network.DynatraceOkHttpClientFactory
import com.dynatrace.agent.di.CoreComponent
import com.dynatrace.agent.di.SessionInformationProvider
import com.dynatrace.agent.events.enrichment.BaseMetricsSupplier
import com.dynatrace.agent.events.enrichment.EnrichmentAttribute
import com.dynatrace.agent.events.enrichment.TimeMetrics
import com.dynatrace.agent.events.enrichment.TimeMetricsSupplier
import com.dynatrace.agent.events.enrichment.ViewContextSupplier
import com.dynatrace.agent.lifecycle.AppStartupManager
import com.dynatrace.agent.lifecycle.VisibilityManager
import com.dynatrace.agent.lifecycle.callback.ActivityLifecycleListenerLegacy
import com.dynatrace.agent.lifecycle.model.AppStartupPhase
import com.dynatrace.agent.metrics.MetricsCache
import com.dynatrace.agent.metrics.MetricsUpdaterImpl
import com.dynatrace.agent.metrics.PeriodicMetricsStorageWorker
import com.dynatrace.agent.storage.preference.MetricsRepository
import kotlin.time.Duration.Companion.microseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DynatraceAgentTest {
    /**
     * The application Robolectric creates for each test; the worker test takes its
     * SharedPreferences from it and the lifecycle test registers its listener on it.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun viewContextStoreKeepsANamedContextWithARandomHexId() {
        val storage = OneAgentViewContextStorageImpl()
        storage.storeContext("home")
        val context = storage.provideContext()!!
        assertEquals("home", context.name)
        // The id must be exactly eight lowercase hex digits; the id itself is the assertion
        // message, so a failure shows the value that was produced.
        assertTrue(context.id, context.id.matches(Regex("[0-9a-f]{8}")))
        // The comparison is on list order: the id attribute must come before the name attribute.
        assertEquals(
            listOf(EnrichmentAttribute("view.id", context.id), EnrichmentAttribute("view.name", "home")),
            ViewContextSupplier(context).supply(),
        )
        // Clearing must leave no context behind, so provideContext then returns null.
        storage.clearContext()
        assertNull(storage.provideContext())
    }

    @Test
    fun enrichmentSuppliersGiveTimesAndValidatedDeviceValues() {
        assertEquals(
            listOf(EnrichmentAttribute("start_time", 7L), EnrichmentAttribute("duration", 1_500_000L)),
            TimeMetricsSupplier(TimeMetrics(7L, 1500.microseconds)).supply(),
        )
        // A throwaway subclass with an empty supply gives access to BaseMetricsSupplier's helper
        // methods.
        val base = object : BaseMetricsSupplier() {
            override fun supply() = emptyList<EnrichmentAttribute>()
        }
        assertEquals("landscape", base.toDeviceOrientation(Configuration.ORIENTATION_LANDSCAPE))
        // Levels 0 and 100 are kept, while 101 and null both become null.
        assertEquals(listOf(0, 100, null, null), listOf(0, 100, 101, null).map { base.validBatteryLevelOrNull(it) })
        // A negative screen dimension is turned into null.
        assertNull(base.validScreenDimensionOrNull(-1))
        val client = DynatraceOkHttpClientFactory.INSTANCE.createOkHttpClientBuilder().build()
        // The built client is expected to use a 10 second connect timeout and 15 seconds each for
        // read and write.
        assertEquals(listOf(10_000, 15_000, 15_000), listOf(client.connectTimeoutMillis, client.readTimeoutMillis, client.writeTimeoutMillis))
    }

    @Test
    fun workerStoresAMetricsSnapshotAsSoonAsItStarts() {
        // A CoreComponent holding a new MetricsCache is installed for this test only.
        CoreComponent.setInstance(CoreComponent(MetricsCache()))
        val wifi = object : NetworkConnectivityChecker {
            override val networkType = NetworkType.WIFI
        }
        val session = object : SessionInformationProvider {
            override fun collectSessionInfo() = mapOf<String, Any?>("session_id" to "s1")
        }
        val prefs = app.getSharedPreferences("metrics", Context.MODE_PRIVATE)
        // The lambda passed last to MetricsUpdaterImpl returns false, and the stored snapshot is
        // expected to hold device.is_rooted as false.
        val worker = PeriodicMetricsStorageWorker(
            session, MetricsUpdaterImpl(wifi, app) { false }, MetricsRepository(prefs),
            coroutineScope = CoroutineScope(Dispatchers.Unconfined),
        )

        worker.start()
        worker.stop()

        // The whole snapshot is one JSON string under the key metrics; with the {} default, a
        // missing entry parses to an empty object and the getString calls below throw.
        val stored = JSONObject(prefs.getString("metrics", "{}")!!)
        assertEquals("s1", stored.getString("session_id"))
        assertEquals("wifi", stored.getString("network_type"))
        assertEquals("Android", stored.getString("os.name"))
        assertEquals(app.packageName, stored.getString("app.bundle"))
        assertEquals(false, stored.getBoolean("device.is_rooted"))
        CoreComponent.setInstance(null)
    }

    @Test
    fun activityCallbacksBecomeStartupPhasesAndVisibilityEvents() {
        val seen = mutableListOf<String>()
        // Both managers only append to seen, so the list records the exact order in which the
        // listener forwards callbacks.
        val startup = object : AppStartupManager {
            override fun onStartupPhase(phase: AppStartupPhase) { seen += phase.name }
        }
        val visibility = object : VisibilityManager {
            override fun onActivityStarted(activityId: Int) { seen += "started" }
            override fun onActivityPaused(activityId: Int) { seen += "paused" }
            override fun onActivityStopped(activityId: Int, isChangingConfigurations: Boolean) {
                seen += "stopped:$isChangingConfigurations"
            }
        }
        // Registration is on the application, so the listener receives callbacks for activities
        // built afterwards in this test.
        app.registerActivityLifecycleCallbacks(ActivityLifecycleListenerLegacy(startup, visibility))

        // setup drives create, start, postCreate, resume and visible; pause and stop then follow.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()

        // Create, start and resume become startup phases. Start is also reported to the visibility
        // manager, after its phase. A plain stop reports isChangingConfigurations as false.
        assertEquals(
            listOf("ACTIVITY_CREATE", "ACTIVITY_START", "started", "ACTIVITY_RESUMED", "paused", "stopped:false"),
            seen,
        )
    }
}
