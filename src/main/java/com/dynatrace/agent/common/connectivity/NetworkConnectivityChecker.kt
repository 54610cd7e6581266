package com.dynatrace.agent.common.connectivity

enum class NetworkType { WIFI, MOBILE, ETHERNET, OTHER, OFFLINE }

/**
 * Tells the kind of network the device is on now.
 */
interface NetworkConnectivityChecker {
    val networkType: NetworkType
}
