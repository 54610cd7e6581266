package com.dynatrace.agent.storage.preference

/**
 * A server configuration of protocol version 4, as received.
 */
class ServerConfigurationV4
