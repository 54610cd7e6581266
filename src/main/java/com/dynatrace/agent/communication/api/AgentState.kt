package com.dynatrace.agent.communication.api

/**
 * Whether the server lets the agent capture data.
 */
enum class AgentState { ENABLED, DISABLED }
