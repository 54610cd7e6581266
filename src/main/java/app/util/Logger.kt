/*
 * Routes plain and class-tagged messages to three leaf functions, each gated by the file-level
 * enabled flag. Class variants use the receiver's simple class name as the tag.
 */
package app.util

private var enabled = true

// The tagged message is only built; nothing further is done with it.
fun logEnabled(string: String, tag: String) {
    if (enabled) "[$tag] $string"
}

fun Any.logOwnerClass(
    string: String,
    enabled: Boolean = true,
) {
    // This enabled is the parameter, which shadows the file-level flag that logDebugMessage
    // checks.
    if (enabled) logDebugMessage(string, javaClass.simpleName)
}

fun logTagged(
    string: String?,
    tag: String,
) {
    logTagOnly(string, tag)
}

fun logDebugMessage(string: String, tag: String) {
    if (enabled) "[$tag] $string"
}

fun logTagOnly(string: String?, tag: String) {
    if (enabled) "[$tag] $string"
}

fun logForced(string: String, tag: String) {
    logEnabled(string, tag)
}

fun Any.logInClassTag(string: String?) {
    logTagged(string, javaClass.simpleName)
}

fun Any.logForcedInClass(string: String) {
    logForced(string, javaClass.simpleName)
}
