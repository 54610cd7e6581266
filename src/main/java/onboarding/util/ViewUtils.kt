/*
 * Lookup helpers turn any exception thrown while finding a view into a printed stack trace and a
 * null result. Visibility setters ignore null views. Fragment lookups search the host activity's
 * whole hierarchy rather than the fragment's own view, so a matching id anywhere in the activity
 * is returned.
 */
package onboarding.util

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment

internal fun <T : View?> Activity.findViewOrNull(id: Int): T? =
    try {
        findViewById<T>(id)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }

internal fun <T : View?> AppCompatDialog.findViewOrNull(id: Int): T? =
    try {
        findViewById(id)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }

internal fun <T : View?> Fragment.findViewOrNull(id: Int): T? =
    try {
        // requireActivity throws when the fragment is detached, and the catch turns that into
        // null.
        requireActivity().findViewOrNull(id)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }

internal fun Fragment.findTextViewOrNull(id: Int): TextView? =
    try {
        requireActivity().findViewOrNull<TextView>(id)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
internal fun Fragment.findImageViewOrNull(id: Int): ImageView? =
    try {
        requireActivity().findViewOrNull<ImageView>(id)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
internal fun Fragment.findViewFromFragmentOrNull(id: Int) = findViewOrNull<View>(id)

fun showView(v: View?) = v?.run {
    visibility = View.VISIBLE
}

fun hideView(v: View?) = v?.run {
    visibility = View.GONE
}

fun makeViewInvisible(v: View?) = v?.run {
    visibility = View.INVISIBLE
}

/**
 * block runs once: true shows the view, and false sets it to GONE rather than INVISIBLE.
 */
inline fun showViewIf(v: View?, block: () -> Boolean) =
    if (block()) showView(v) else hideView(v)
