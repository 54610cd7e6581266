package scan

import android.content.Context

/**
 * Each constant holds a string resource id, resolved by getMessage in the given context.
 */
enum class ScanErrorType(private val messageRes: Int) {
    GENERIC(Log2.errorGeneric),
    SCAN_ID_UPLOAD_FAILED(Log2.errorScanIdUploadFailed),
    NO_INTERNET_CONNECTION(Log2.errorNoInternetConnection),
    SCAN_ID_VERIFICATION_FAILED(Log2.errorScanIdVerificationFailed),
    CAMERA_PERMISSION_DENIED(Log2.errorCameraPermissionDenied),
    PROCEED_MANUALLY(Log2.errorProceedManually);

    fun getMessage(context: Context): String {
        return context.getString(messageRes)
    }
}
