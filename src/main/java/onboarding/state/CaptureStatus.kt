package onboarding.state

/**
 * The onboarding flow's status, held by AppState: which document is needed next, the upload and scan
 * stages, their errors, and the end of the session.
 */
enum class CaptureStatus {
    INITIAL,
    NEED_FRONT_DOCUMENT,
    NEED_BACK_DOCUMENT,
    NO_MORE_DOCUMENT,
    FRONT_UPLOADING,
    FRONT_COMPLETE,
    FRONT_UPLOAD_ERROR,
    FRONT_UPLOAD_ERROR_NO_INTERNET,
    BACK_UPLOADING,
    BACK_COMPLETE,
    BACK_UPLOAD_ERROR,
    BACK_UPLOAD_ERROR_NO_INTERNET,
    SCANNING,
    SCANNING_COMPLETE,
    SCAN_ID_ERROR,
    SCAN_ERROR_NO_INTERNET,
    INVALID_ID_ERROR,
    ONBOARDING_SUCCESS,
    ONBOARDING_ABORT
}
