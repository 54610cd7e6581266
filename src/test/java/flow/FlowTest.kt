/*
 * Tests the flow package's operators from Kotlin coroutines. Small helpers cast suspend lambdas to
 * the continuation-taking function types that FlowKt and StateFlowKt accept. Others turn FlowKt's
 * continuation-passing calls back into suspend functions with
 * suspendCoroutineUninterceptedOrReturn. Each test runs inside runBlocking and checks the values
 * emitted, how many upstream values were produced, and which exceptions come out and how.
 */
package flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class FlowTest {
    /**
     * The unchecked cast hands the suspend lambda to safeFlow as a function whose last parameter
     * is the Continuation.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> flowOf(block: suspend (FlowCollector<in T>) -> Unit): Flow<T> =
        FlowKt.safeFlow(block as (FlowCollector<in T>, Continuation<Unit>) -> Any?)

    private fun <T> collector(into: MutableList<T>) = object : FlowCollector<T> {
        override suspend fun emit(t: T) {
            // yield makes every emit suspend before storing, so operators are exercised across
            // real suspensions rather than only immediate returns; predicate does the same.
            yield()
            into += t
        }
    }

    /**
     * firstValue receives the caller's continuation and either returns the value at once or
     * resumes the continuation later.
     */
    private suspend fun <T> first(flow: Flow<T>): T = suspendCoroutineUninterceptedOrReturn { FlowKt.firstValue(flow, it) }

    private suspend fun <T> collectSafely(flow: Flow<T>, into: FlowCollector<T>): Throwable? =
        suspendCoroutineUninterceptedOrReturn { FlowKt.collectSafely(flow, into, it) }

    @Suppress("UNCHECKED_CAST")
    private fun <T> predicate(test: suspend (T) -> Boolean) = test as (T, Continuation<Boolean>) -> Any?

    @Test
    fun filterPassesMatchingValuesAndFirstStopsAtTheFirst() = runBlocking {
        var emitted = 0
        val numbers = flowOf<Int> { out -> for (i in 1..6) { emitted++; out.emit(i) } }
        val even = FlowKt.filterFlow(numbers, predicate<Int> { yield(); it % 2 == 0 })

        val seen = mutableListOf<Int>()
        even.collect(collector(seen))
        assertEquals(listOf(2, 4, 6), seen)

        emitted = 0
        assertEquals(2, first(even))
        // Only two upstream emissions happen: 1 fails the predicate, 2 passes, and first stops
        // collecting there.
        assertEquals(2, emitted)
    }

    @Test
    fun catchHandsUpstreamFailuresToTheActionButNotDownstreamOnes() = runBlocking {
        val failure = IllegalStateException("upstream")
        val failing = flowOf<Int> { out -> out.emit(1); throw failure }
        val caught = mutableListOf<Throwable>()
        val action: suspend (FlowCollector<in Int>, Throwable) -> Unit = { out, e -> caught += e; out.emit(-1) }
        @Suppress("UNCHECKED_CAST")
        val recovered = FlowKt.catchFlow(failing, action as (FlowCollector<in Int>, Throwable, Continuation<Unit>) -> Any?)

        val seen = mutableListOf<Int>()
        recovered.collect(collector(seen))
        // 1 passes through before the failure, then the action receives the very exception thrown
        // and emits -1.
        assertEquals(listOf(1, -1), seen)
        assertEquals(listOf<Throwable>(failure), caught)

        val downstream = IllegalArgumentException("downstream")
        val thrown = runCatching {
            collectSafely(flowOf<Int> { it.emit(1) }, object : FlowCollector<Int> {
                override suspend fun emit(t: Int) = throw downstream
            })
        }.exceptionOrNull()
        // An exception thrown by the collector itself leaves collectSafely as a throw of the same
        // instance, not as its return value; a clean run returns null.
        assertSame(downstream, thrown)
        assertEquals(null, collectSafely(flowOf<Int> { it.emit(1) }, collector(mutableListOf())))
    }

    @Test
    fun stateFlowEmitsItsCurrentValueAndNullStaysNull() = runBlocking {
        val state = StateFlowKt.stateFlow<String?>(null)
        // A null initial value stays null, and first on a fresh state flow receives its current
        // value.
        assertEquals(null, state.value)
        val first = async { first(StateFlowKt.stateFlow("ready")) }
        assertEquals("ready", first.await())
    }
}
