package scan

import com.ralvonex.chicago.ballyrewards.R

/**
 * Themes of the scan screens' dialogs.
 */
object StyleRes {
    const val permissionDialogTheme = R.style.PermissionDialogTheme
}
