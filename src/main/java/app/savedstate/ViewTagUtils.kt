/*
 * Stores a view's RestartOwner tag, or clears it with null.
 */
package app.savedstate

import android.view.View

fun View.setRestartOwner(owner: RestartOwner?) {
    setTag(ViewTagKeys.RESTART_OWNER, owner)
}
