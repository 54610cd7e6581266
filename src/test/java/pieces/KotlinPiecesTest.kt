/*
 * Checks Kotlin helpers one per test: a seeded random generator against kotlin.random.Random,
 * awaiting a Task from a coroutine, finding the current process, a saved-state restarter tied to a
 * lifecycle, an inter-process file lock, and preference helpers. Each test builds its subject
 * directly, with Robolectric supplying the application.
 */
package pieces

import android.os.Bundle
import android.os.Process
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.prefs.getPref
import app.prefs.prefsManager
import app.prefs.putPref
import app.random.Random as OurRandom
import app.random.fromSeed
import app.savedstate.RestartOwner
import app.savedstate.SavedStateRestarter
import app.task.await
import com.google.android.gms.tasks.TaskCompletionSource
import crashreporting.ProcessUtils
import filelock.InterProcessFileLock
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.file.Files
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class KotlinPiecesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun seededRandomMatchesKotlinsAndRangesHold() {
        // Both generators start from 42, so equal results show ours yields Kotlin's values for the
        // same seed, including a bounded int and a long range up to 2^40, that is 1099511627776.
        val ours = fromSeed(42L)
        val kotlins = Random(42L)
        assertEquals(List(5) { kotlins.nextInt() }, List(5) { ours.nextInt() })
        assertEquals(kotlins.nextInt(3, 1000), ours.nextInt(3, 1000))
        assertEquals(kotlins.nextLong(0, 1L shl 40), ours.nextLong(0, 1L shl 40))
        // The range [5, 6) holds only 5, so the default generator has to return it.
        assertEquals(5, OurRandom.Default.nextInt(5, 6))
        // An empty range fails with this exact message.
        assertEquals("Random range is empty: [5, 5).", runCatching { ours.nextInt(5, 5) }.exceptionOrNull()?.message)
    }

    @Test
    fun taskAwaitReturnsTheResultOrThrowsTheFailure() = runBlocking {
        // An already completed task returns at once; the other two are settled 50 ms later from
        // another thread, so await suspends and then resumes with the result or rethrows the
        // failure.
        val done = TaskCompletionSource<String>().apply { setResult("now") }
        assertEquals("now", done.task.await())
        val later = TaskCompletionSource<String>()
        Thread { Thread.sleep(50); later.setResult("later") }.start()
        assertEquals("later", later.task.await())
        val failed = TaskCompletionSource<String>()
        val boom = IllegalStateException("boom")
        Thread { Thread.sleep(50); failed.setException(boom) }.start()
        assertEquals("boom", runCatching { failed.task.await() }.exceptionOrNull()?.message)
    }

    @Test
    fun processUtilsFindsTheCurrentProcess() {
        val current = ProcessUtils.getCurrentProcess(app)
        // Under Robolectric the application runs in its default process, so the pid, the process
        // name and the default flag all match.
        assertEquals(Process.myPid(), current.pid)
        assertEquals(app.applicationInfo.processName, current.processName)
        assertTrue(current.isDefaultProcess)
    }

    @Test
    fun savedStateIsRestoredAndSavedAgainAndRestoreAfterStartFails() {
        val owner = object : RestartOwner {
            // A fresh registry starts INITIALIZED, so this restarter is created and restored
            // before the lifecycle has started.
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        val restarter = SavedStateRestarter.create(owner)
        // The restored state is nested under this key in the outer bundle, and saveState writes it
        // back under the same key.
        val key = "androidx.lifecycle.BundlableSavedStateRegistry.key"
        restarter.restoreState(Bundle().apply { putBundle(key, Bundle().apply { putInt("x", 1) }) })
        val out = Bundle()
        restarter.saveState(out)
        assertEquals(1, out.getBundle(key)!!.getInt("x"))

        val started = object : RestartOwner {
            val registry = LifecycleRegistry(this).apply { setCurrentState(Lifecycle.State.STARTED) }
            override val lifecycle: Lifecycle get() = registry
        }
        // Once the lifecycle has reached STARTED, restoring fails, even with a null bundle.
        assertTrue(runCatching { SavedStateRestarter.create(started).restoreState(null) }.isFailure)
    }

    @Test
    fun fileLockWaitsForTheOtherHolder() {
        val dir = Files.createTempDirectory("lock").toFile()
        val lock = InterProcessFileLock("db", dir, true)
        lock.lock()
        // The lock file takes the first constructor argument with a .lck suffix inside the given
        // directory.
        assertTrue(dir.resolve("db.lck").exists())
        var second = false
        // A second lock on the same name runs on its own thread and sets the flag only after its
        // lock call returns.
        val other = Thread { InterProcessFileLock("db", dir, false).apply { lock(); second = true; unlock() } }
        other.start()
        // After 100 ms the other thread is still blocked, because the first lock is held.
        Thread.sleep(100)
        assertFalse(second)
        lock.unlock()
        // Unlocking lets it through; join waits up to 2 s for it to finish.
        other.join(2000)
        assertTrue(second)
    }

    @Test
    fun prefsPutGetAndClear() {
        // The manager gets the application before any pref call.
        prefsManager.initialize(app)
        // putPref returns a Result; an absent key reads as null, and clearAll removes stored keys.
        assertTrue("pref_key".putPref("value").isSuccess)
        assertEquals("value", "pref_key".getPref())
        assertEquals(null, "missing".getPref())
        prefsManager.clearAll()
        assertEquals(null, "pref_key".getPref())
    }
}
