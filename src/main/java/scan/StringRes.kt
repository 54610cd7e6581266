/*
 * String ids of the scan screens' texts. Most are named in camel case after their resource; the
 * no-internet pair keeps the resource's snake case.
 */
package scan

import com.ralvonex.chicago.ballyrewards.R

/**
 * Texts of the scan screens.
 */
object StringRes {
    const val cameraPermissionRationale = R.string.camera_permission_rationale
    /**
     * documentInFocus, lowLight, tooClose and tooFar share their names with Alignment's IN_FOCUS,
     * LOW_LIGHT, TOO_CLOSE and TOO_FAR.
     */
    const val documentInFocus = R.string.document_in_focus
    const val lowLight = R.string.low_light
    const val needBackDocument = R.string.need_back_document
    const val needFrontDocument = R.string.need_front_document
    const val no_internet_message = R.string.no_internet_message
    const val no_internet_title = R.string.no_internet_title
    const val positionDocument = R.string.position_document
    const val retry = R.string.retry
    const val tooClose = R.string.too_close
    const val tooFar = R.string.too_far
}
