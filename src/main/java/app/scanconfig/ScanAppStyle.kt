/*
 * Holds the scan screens' look as colour hex strings, font asset paths with text sizes, and
 * drawable resource ids, grouped in three nested value classes and stored as JSON in preferences.
 * save replaces a cached instance in the companion and writes the JSON under one preference key.
 * load reads that key back through Gson and falls back to the cached instance when the key is
 * absent or parsing fails. Before any save in the process, the cached instance is the all-defaults
 * style.
 */
package app.scanconfig

import app.prefs.getPref
import app.prefs.putPrefByKey
import app.util.DebugLog
import app.util.toJson
import com.google.gson.Gson
import scan.StyleDefaults

/**
 * Every parameter here and in the nested classes has a default, so Kotlin emits a no-arg
 * constructor; Gson can start from those defaults, and keys missing from stored JSON keep them.
 * The three groups are vals, so replacing a group needs copy(), but fields inside each group are
 * vars and can be changed in place.
 */
data class ScanAppStyle(
    val colors: Colors = Colors(),
    val fonts: Fonts = Fonts(),
    val icons: Icons = Icons()
) {
    /**
     * The companion's state is process-wide and is shared by every caller of load and save.
     */
    companion object {
        /**
         * Only save reassigns this. load returns this same object on fallback, so changing that
         * result's nested vars also changes the cached style until the next save.
         */
        private var instance = ScanAppStyle()

        // Falls back to the in-memory style when nothing is stored or the stored JSON cannot be parsed.
        fun load(): ScanAppStyle = "pref_scan_app_style".getPref()
            ?.let { runCatching { Gson().fromJson(it, ScanAppStyle::class.java) } }
            ?.onFailure { if (DebugLog.isEnabled()) it.printStackTrace() }?.getOrNull()
            ?: instance

        /**
         * Callers that want changes to survive a restart must go through here, because editing the
         * result of load alone writes nothing to preferences.
         */
        fun save(scanAppStyle: ScanAppStyle) {
            // Set before the write, so from here on load's fallback in this process yields this
            // style, even if the stored JSON later fails to parse.
            instance = scanAppStyle
            // The key string repeats the literal in load, and the two must change together or load
            // will never find what was saved.
            putPrefByKey(scanAppStyle.toJson(), "pref_scan_app_style")
        }
    }

    /**
     * Every default is a # followed by six hex digits, e.g. "#FFFFFF". Most fields are nullable
     * and a few are not, so code reading the nullable ones must handle null, which an explicit
     * null in stored JSON can produce.
     */
    data class Colors(
        var cameraTopBannerBgColor: String? = "#857370",
        var cameraTopBannerTextColor: String? = "#FFFFFF",
        var cameraAnalysisTextColor: String? = "#FFFFFF",
        var permissionDenySettingsBtnTextColor: String = "#FFFFFF",
        var permissionDenyJoinBtnTextColor: String = "#FFFFFF",
        var permissionDenyTitleTextColor: String = "#200833",
        var permissionDenyDescTextColor: String = "#3E285F",
        var permissionDenyBackgroundColor: String = "#FFFFFF",
        var verificationScreenBackgroundColor: String? = "#0C0313",
        var verificationScreenProgressBarColor: String? = "#EC0000",
        var verificationScreenLoadingTitleTextColor: String? = "#E4E2E6",
        var verificationScreenLoadingDescriptionTextColor: String? = "#E4E2E6",
        var verificationFailedTitleTextColor: String? = "#200833",
        var verificationFailedDescriptionTextColor: String? = "#3E285F",
        var verificationScreenScanAgainButtonTextColor: String? = "#FFFFFF",
        var verificationScreenJoinManuallyButtonTextColor: String = "#200833",
        var reviewBottomSheetRetakeTextColor: String? = "#FFB4A8",
        var reviewBottomSheetConfirmTextColor: String? = "#FFFFFF",
        var reviewBottomSheetTitleTextColor: String? = "#010101",
        var userInformationTitleTextColor: String? = "#E4E2E6",
        var userInformationParentLayoutBgColor: String? = "#FFFFFF",
        var userInformationUpdateTextColor: String? = "#ACAAAF",
        var userInformationLabelTextColor: String? = "#E4E2E6",
        var userInformationEditTextColour: String? = "#46464A",
        var userInformationNonEditTextColour: String? = "#919094",
        var userInformationHintEditTextColour: String? = "#E4E2E6",
        var userInformationConfirmButtonColor: String? = "#FFFFFF",
        var userInformationScanAgainButtonColor: String? = "#200833"
    )

    /**
     * Fonts are given as relative asset paths under "font/", paired with sizes as Float values.
     * For example, the camera banner uses 16f normally and 24f for its front/back variant.
     */
    data class Fonts(
        var cameraTopBannerFont: String? = "font/ballythrill_cdbd.ttf",
        var cameraTopBannerTextSize: Float? = 16f,
        var cameraTopBannerTextSizeFrontBack: Float? = 24f,
        var cameraAnalysisFont: String? = "font/sf_pro_text_bold.ttf",
        var cameraAnalysisTextSize: Float? = 14f,
        var permissionDenyTitleTextSize: Float? = 22f,
        var permissionDenyDescriptionTextSize: Float? = 15f,
        var permissionDenyTitleFont: String? = "font/ballythrill_cdbd.ttf",
        var permissionDenyDescriptionFont: String? = "font/sf_pro_text_regular.ttf",
        var permissionDenyButtonsFont: String? = "font/inter_medium.ttf",
        var permissionDenyButtonsFontSize: Float? = 16f,
        var reviewButtonFont: String? = "font/inter_medium.ttf",
        var reviewSheetTitleFont: String? = "font/ballythrill_cdbd.ttf",
        var reviewSheetTitleTextSize: Float? = 24f,
        var reviewButtonTextSize: Float? = 16f,
        var verificationButtonTextSize: Float? = 16f,
        var verificationLoadingTitleTextSize: Float? = 28f,
        var verificationLoadingTitleFont: String? = "font/ballythrill_cdbd.ttf",
        var verificationLoadingDescriptionFont: String? = "font/inter_regular.ttf",
        var verificationLoadingDescriptionTextSize: Float? = 14f,
        var verificationFailedTextSize: Float? = 28f,
        var verificationFailedDescriptionTextSize: Float? = 14f,
        var verificationErrorTitleFont: String = "font/ballythrill_cdbd.ttf",
        var verificationErrorDescriptionFont: String = "font/inter_regular.ttf",
        var verificationButtonsFont: String = "font/inter_medium.ttf",
        var userInformationTitleFont: String? = "font/ballythrill_cdbd.ttf",
        var userInformationTitleTextSize: Float? = 28f,
        var userInformationUpdateTextSize: Float? = 14f,
        var userInformationUpdateTextFont: String? = "font/inter_medium.ttf",
        var userInformationLabelTextFont: String? = "font/inter_medium.ttf",
        var userInformationLabelTextSize: Float? = 14f,
        var userInformationEditTextFont: String? = "font/inter_medium.ttf",
        var userInformationEditTextSize: Float? = 16f,
        var userInformationButtonsFont: String? = "font/ballythrill_bd.ttf",
        var userInformationButtonTextSize: Float? = 16f
    )

    /**
     * Each default calls a StyleDefaults function when an Icons is built with that argument left
     * out, including when the cached instance is first created. Unlike colours and fonts, these
     * are Int resource ids, and several of them are nullable.
     */
    data class Icons(
        var cameraAnalysisTextBackgroundResId: Int = StyleDefaults.cameraAnalysisTextBackgroundResId(),
        var cameraCaptureIconInnerResId: Int = StyleDefaults.cameraCaptureIconInnerResId(),
        var cameraFlashIconOnResId: Int = StyleDefaults.cameraFlashIconOnResId(),
        var cameraFlashIconOffResId: Int = StyleDefaults.cameraFlashIconOffResId(),
        var cameraFlashIconAutoResId: Int = StyleDefaults.cameraFlashIconAutoResId(),
        var permissionDenySettingsButtonBgResId: Int = StyleDefaults.permissionDenySettingsButtonBgResId(),
        var permissionDenyJoinButtonBgResId: Int = StyleDefaults.permissionDenyJoinButtonBgResId(),
        var reviewSheetRetakeIconResId: Int = StyleDefaults.reviewSheetRetakeIconResId(),
        var reviewSheetConfirmIconResId: Int = StyleDefaults.reviewSheetConfirmIconResId(),
        var verifyErrorIconResId: Int = StyleDefaults.verifyErrorIconResId(),
        var reviewSheetBackgroundDrawableResId: Int? = StyleDefaults.reviewSheetBackgroundDrawableResId(),
        var reviewSheetPrimaryBtnBgDrawableResId: Int? = StyleDefaults.reviewSheetPrimaryBtnBgDrawableResId(),
        var reviewSheetSecondaryBtnBgDrawableResId: Int? = StyleDefaults.reviewSheetSecondaryBtnBgDrawableResId(),
        var verificationScanAgainButtonBgResId: Int = StyleDefaults.verificationScanAgainButtonBgResId(),
        var verificationJoinManuallyButtonBgResId: Int = StyleDefaults.verificationJoinManuallyButtonBgResId(),
        var userInformationEditTextDrawableResId: Int? = StyleDefaults.userInformationEditTextDrawableResId(),
        var userInformationBtnBgDrawableResId: Int? = StyleDefaults.userInformationBtnBgDrawableResId(),
        var userInformationEditTextErrorDrawableResId: Int? = StyleDefaults.userInformationEditTextErrorDrawableResId(),
        var userInformationScanAgainBtnBgDrawableResId: Int? = StyleDefaults.userInformationScanAgainBtnBgDrawableResId()
    )
}
