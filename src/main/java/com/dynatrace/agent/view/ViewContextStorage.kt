package com.dynatrace.agent.view

/**
 * Keeps the current view context.
 */
interface ViewContextStorage {
    fun storeContext(name: String)

    fun clearContext()

    fun provideContext(): ViewContext?
}
