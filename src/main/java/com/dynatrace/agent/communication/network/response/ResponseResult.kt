package com.dynatrace.agent.communication.network.response

/**
 * The outcome of one request to the server.
 */
class ResponseResult
