/*
 * Log message supplier announcing that a session start event was received.
 */
package bo.app

object SessionStartReceivedLog : () -> Any {
    override fun invoke(): String = "Session start event for new session received."
}
