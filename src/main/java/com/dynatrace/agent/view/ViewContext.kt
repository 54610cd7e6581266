package com.dynatrace.agent.view

/**
 * The view an event happened in: a random id and the view's name.
 */
data class ViewContext(val id: String, val name: String)
