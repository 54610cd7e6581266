/*
 * Serializes work on a named resource: a ReentrantLock shared by name within the JVM, plus an
 * optional exclusive lock on a .lck file for other processes. lock takes the JVM lock first and
 * then, when asked, the file channel lock. unlock closes the channel, which releases the file
 * lock, and then frees the JVM lock. Calls must be paired on the same thread.
 */
package filelock

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

internal class InterProcessFileLock(name: String, lockDir: File?, private val lockedByDefault: Boolean) {
    private val lockFile = lockDir?.let {
        File(it, "$name.lck")
    }

    private val jvmLock = getOrCreateLock(name)
    private var lockChannel: FileChannel? = null

    // In-process locks are shared by name across all instances
    companion object LockRegistry {
        private val locks: MutableMap<String, Lock> = HashMap()

        /**
         * Synchronizing on the map keeps two instances with the same name from getting different
         * locks.
         */
        private fun getOrCreateLock(name: String): Lock = synchronized(locks) {
            locks.getOrPut(name) { ReentrantLock() }
        }
    }
    fun lock(lockInProcess: Boolean = lockedByDefault) {
        jvmLock.lock()
        if (lockInProcess) {
            try {
                val lockFile = lockFile ?: throw IOException("No lock directory was provided.")

                lockFile.parentFile?.mkdirs()
                lockChannel = FileOutputStream(lockFile).channel.apply {
                    try {
                        lock()
                    } catch (e: IOException) {
                        // Closing the channel closes the stream it came from.
                        close()
                        throw e
                    }
                }
            } catch (e: IOException) {
                // Any I/O failure, including a missing lock directory, leaves only the JVM lock
                // held.
                lockChannel = null
            }
        }
    }
    fun unlock() {
        try {
            lockChannel?.close()
        } catch (e: IOException) {
            // ignored
        }
        jvmLock.unlock()
    }
}
