// Stand-in for the Braze SDK's StringUtils (com.braze.support): names of per-user, per-key storage files.
package com.braze.support

import android.content.Context
import java.security.MessageDigest

object StringUtils {
    /** "." + a digest of the user id, then "." + the api key when one is given. */
    @JvmStatic
    fun getCacheFileSuffix(context: Context, apiKey: String?, userId: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((userId ?: "").toByteArray())
        val user = digest.joinToString("") { "%02x".format(it) }
        return if (apiKey.isNullOrEmpty()) ".$user" else ".$user.$apiKey"
    }
}
