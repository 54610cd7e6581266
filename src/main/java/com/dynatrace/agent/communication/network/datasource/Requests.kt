package com.dynatrace.agent.communication.network.datasource

/**
 * A request that sends captured data.
 */
class DataRequest

/**
 * A request that asks for the server configuration.
 */
class ConfigRequest
