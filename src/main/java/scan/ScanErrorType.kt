/*
 * Enumerates scan failure kinds, each bound to a string resource id from ErrorStringRes;
 * getMessage resolves that id to localized text through the given Context.
 */
package scan

import android.content.Context

enum class ScanErrorType(private val messageRes: Int) {
    GENERIC(ErrorStringRes.errorGeneric),
    SCAN_ID_UPLOAD_FAILED(ErrorStringRes.errorScanIdUploadFailed),
    NO_INTERNET_CONNECTION(ErrorStringRes.errorNoInternetConnection),
    SCAN_ID_VERIFICATION_FAILED(ErrorStringRes.errorScanIdVerificationFailed),
    CAMERA_PERMISSION_DENIED(ErrorStringRes.errorCameraPermissionDenied),
    PROCEED_MANUALLY(ErrorStringRes.errorProceedManually);

    fun getMessage(context: Context): String {
        return context.getString(messageRes)
    }
}
