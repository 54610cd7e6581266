package app.util

/**
 * Switch for the scan SDK's debug output (stack traces of swallowed errors). Off in this app.
 */
object DebugLog {
    private const val enabled = false

    fun isEnabled(): Boolean = enabled

    fun isDebug(): Boolean = enabled
}
