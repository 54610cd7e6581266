/*
 * Returns a view's top-left screen coordinates as a two-element [x, y] array.
 */
package app.util

import android.view.View

fun View.getScreenLocation(): IntArray {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return location
}
