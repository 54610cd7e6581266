package app.scanconfig

import android.graphics.Color

/**
 * The colour a ScanAppStyle colour string names, or null when it is unset or not a colour.
 */
internal fun String?.color(): Int? = this?.let { runCatching { Color.parseColor(it) }.getOrNull() }
