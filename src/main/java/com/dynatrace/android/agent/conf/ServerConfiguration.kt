package com.dynatrace.android.agent.conf

/**
 * A server configuration of protocol version 3, as received.
 */
class ServerConfiguration
