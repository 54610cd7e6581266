/*
 * String extensions read and write preferences with the receiver as key, through PrefsManager.
 */
package app.prefs

val prefsManager: PrefsManager
    get() = PrefsManager

fun String.putPref(value: String?) = prefsManager.putString(this, value)

fun putPrefByKey(value: String?, key: String) = key.putPref(value)

fun String.getPref(): String? = prefsManager.getString(this, null)
