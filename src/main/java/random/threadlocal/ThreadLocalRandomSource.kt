/*
 * Backs RandomSource with ThreadLocalRandom, fetching the current thread's generator on each call.
 */
package random.threadlocal

import app.random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

public class ThreadLocalRandomSource : RandomSource() {
    override fun nextInt(fromInclusive: Int, untilExclusive: Int): Int {
        return ThreadLocalRandom.current().nextInt(fromInclusive, untilExclusive)
    }

    override fun nextLong(fromInclusive: Long, untilExclusive: Long): Long {
        return ThreadLocalRandom.current().nextLong(fromInclusive, untilExclusive)
    }

    /**
     * Returns the calling thread's generator, so it should stay on that thread.
     */
    override fun asJavaRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
