/*
 * Layout ids of the scan screens under local names. Some names differ from their resources, for
 * example activityLayout points at onboarding_test_activity.
 */
package scan

import com.ralvonex.chicago.ballyrewards.R

/**
 * Layouts of the scan screens.
 */
object LayoutRes {
    const val activityLayout = R.layout.onboarding_test_activity
    const val autoCameraFragment = R.layout.fragment_auto_camera
    const val fragment_scan_result = R.layout.fragment_scan_result
    const val fragment_upload_status = R.layout.fragment_upload_status
    const val permissionDialog = R.layout.dialog_camera_permission
}
