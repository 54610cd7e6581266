/*
 * Gathers six error-message string ids under the names the scan code uses, each one aliasing a
 * single R.string entry.
 */
package scan

import com.ralvonex.chicago.ballyrewards.R

/**
 * Messages of the scan errors (ScanErrorType).
 */
object ErrorStringRes {
    /**
     * These values are resource ids, not text; resolve them through a Context before showing them.
     */
    const val errorGeneric = R.string.error_generic
    const val errorScanIdUploadFailed = R.string.error_scan_id_upload_failed
    const val errorNoInternetConnection = R.string.error_no_internet_connection
    const val errorScanIdVerificationFailed = R.string.error_scan_id_verification_failed
    const val errorCameraPermissionDenied = R.string.error_camera_permission_denied
    const val errorProceedManually = R.string.error_proceed_manually
}
