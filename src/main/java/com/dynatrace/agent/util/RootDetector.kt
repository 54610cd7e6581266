package com.dynatrace.agent.util

import android.content.Context
import android.os.Build
import java.io.File

object RootDetector {
    private val suPaths = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk",
    )

    /**
     * True for a build signed with test keys or when an su binary or Superuser app is present.
     */
    fun isDeviceRooted(context: Context): Boolean =
        Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }
}
