package app.savedstate

import com.ralvonex.chicago.ballyrewards.R

/**
 * View tag keys used by this package.
 */
object ViewTagKeys {
    val RESTART_OWNER: Int = R.id.view_tree_restart_owner
}
