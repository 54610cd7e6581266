/*
 * Checks connectivity and classifies network exceptions. On API 23 and later, only the active
 * network's transport capabilities are checked. Older versions use the NetworkInfo connected flag.
 */
package onboarding.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * This function checks if a Wi-Fi or Cellular connection is available
 */
internal fun isNetworkConnected(context: Context): Boolean =
    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        .run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A missing active network or missing capabilities falls through to the false
                // after the elvis.
                activeNetwork?.let {
                    getNetworkCapabilities(it)?.let {
                        // Other transports, such as Ethernet, make the result false.
                        when {
                            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                            it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                            else -> false
                        }
                    }
                } ?: false
            } else {
                activeNetworkInfo?.isConnected ?: false

            }
        }

/**
 * A null receiver matches none of these types, so it returns false.
 */
internal fun Throwable?.isConnectionError(): Boolean =
    this is SocketTimeoutException || this is UnknownHostException || this is ConnectException
