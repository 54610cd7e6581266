/*
 * Reads device identifiers: the secure Android ID and an upper-cased manufacturer and model
 * string.
 */
package onboarding.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.Locale

@SuppressLint("HardwareIds")
internal fun getAndroidId(context: Context): String = kotlin.run {
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}

/**
 * Locale.ROOT keeps the uppercasing independent of the device's language.
 */
internal fun getDeviceModelName() =
    "${Build.MANUFACTURER} ${Build.MODEL}"
        .uppercase(Locale.ROOT)
