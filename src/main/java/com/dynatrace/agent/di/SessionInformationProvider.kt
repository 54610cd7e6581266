package com.dynatrace.agent.di

/**
 * The current session's fields, by name.
 */
interface SessionInformationProvider {
    fun collectSessionInfo(): Map<String, Any?>
}
