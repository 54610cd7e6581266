/*
 * Fixed defaults for the scan screens' style. Each function returns one drawable id, several of
 * them shared, and isLoggingEnabled is hard-wired.
 */
package scan

import com.ralvonex.chicago.ballyrewards.R

/**
 * Defaults of the scan screens' style (ScanAppStyle.Icons) and the SDK's logging switch.
 */
object StyleDefaults {
    /**
     * Constant false, so any logging gated on this flag stays off.
     */
    fun isLoggingEnabled(): Boolean = false

    fun cameraAnalysisTextBackgroundResId(): Int = R.drawable.onboarding_sdk_hint_background

    fun cameraCaptureIconInnerResId(): Int = R.drawable.onboarding_sdk_capture_inner

    fun cameraFlashIconOnResId(): Int = R.drawable.onboarding_sdk_flash_on

    fun cameraFlashIconOffResId(): Int = R.drawable.onboarding_sdk_flash_off

    fun cameraFlashIconAutoResId(): Int = R.drawable.onboarding_sdk_flash_auto

    /**
     * Only two button drawables are used. button_primary backs the settings, review primary,
     * verification scan-again and user-information buttons; button_secondary backs the join,
     * review secondary, join-manually and user-information scan-again ones. Changing either
     * drawable restyles all four of its buttons.
     */
    fun permissionDenySettingsButtonBgResId(): Int = R.drawable.onboarding_sdk_button_primary

    fun permissionDenyJoinButtonBgResId(): Int = R.drawable.onboarding_sdk_button_secondary

    /**
     * The retake icon, the verification error icon and the review sheet background point at
     * onboarding_-prefixed drawables outside the onboarding_sdk_ set used elsewhere.
     */
    fun reviewSheetRetakeIconResId(): Int = R.drawable.onboarding_ic_retake

    fun reviewSheetConfirmIconResId(): Int = R.drawable.onboarding_sdk_ic_confirm

    fun verifyErrorIconResId(): Int = R.drawable.onboarding_verification_failed_chicago

    fun reviewSheetBackgroundDrawableResId(): Int = R.drawable.onboarding_rounded_dialogue

    fun reviewSheetPrimaryBtnBgDrawableResId(): Int = R.drawable.onboarding_sdk_button_primary

    fun reviewSheetSecondaryBtnBgDrawableResId(): Int = R.drawable.onboarding_sdk_button_secondary

    fun verificationScanAgainButtonBgResId(): Int = R.drawable.onboarding_sdk_button_primary

    fun verificationJoinManuallyButtonBgResId(): Int = R.drawable.onboarding_sdk_button_secondary

    /**
     * The user-information fields have two backgrounds: this plain edit text and its error variant
     * returned by userInformationEditTextErrorDrawableResId.
     */
    fun userInformationEditTextDrawableResId(): Int = R.drawable.onboarding_sdk_edit_text

    fun userInformationBtnBgDrawableResId(): Int = R.drawable.onboarding_sdk_button_primary

    fun userInformationEditTextErrorDrawableResId(): Int = R.drawable.onboarding_sdk_edit_text_error

    fun userInformationScanAgainBtnBgDrawableResId(): Int = R.drawable.onboarding_sdk_button_secondary
}
