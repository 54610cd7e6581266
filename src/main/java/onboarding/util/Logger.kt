/*
 * Tag-based logging helpers. Each checks StyleDefaults.isLoggingEnabled before building a "[tag]
 * message" string. logInfo routes to logError and logWarn to logVerbose. The ForClass variants tag
 * with the receiver's simple class name.
 */
package onboarding.util

import scan.StyleDefaults

fun logError(s: String, tag: String) {
    if (StyleDefaults.isLoggingEnabled()) {
        "[$tag] $s"
    }
}

fun Any.logDebugForClass(s: String) {
    logDebug(s, this::class.java.simpleName)
}

fun Any.logInfoForClass(s: String) {
    logInfo(s, this::class.java.simpleName)
}

fun logDebug(s: String, tag: String) {
    if (StyleDefaults.isLoggingEnabled()) {
        "[$tag] $s"
    }
}

fun logWarn(s: String, tag: String = "OnboardingSDK") {
    logVerbose(s, tag)
}

fun logInfo(s: String, tag: String) {
    logError(s, tag)
}

fun logVerbose(s: String, tag: String) {
    if (StyleDefaults.isLoggingEnabled()) {
        "[$tag] $s"
    }
}
