/*
 * Exposes a flat set of static accessors over the style configuration returned by
 * ScanAppStyle.Companion.load(), reading from its fonts, colors and icons sections. Each getter
 * goes through getConfig() on every call and returns one field unchanged, so the class keeps no
 * state of its own and reflects whatever load() yields at that moment. The typeface loaders pair a
 * font-file getter with createTypeface, which resolves the file name against the given context's
 * assets. No call order is required, and any accessor may be called on its own.
 */
package app.scanconfig;

import android.content.Context;
import android.graphics.Typeface;

public final class StyleAccessors {
    /**
     * Calls load() on every access instead of keeping the result in a field, so any caching or
     * reloading is up to ScanAppStyle. Every other getter routes through here, so the config
     * source can be changed in this one line.
     */
    public static final ScanAppStyle getConfig() {
        return ScanAppStyle.Companion.load();
    }

    // ── Font Files ──────────────────────────────────
    public static final String getPrimaryFontFile() {
        // Returns the fonts section's camera top-banner font file. Each font-file getter below
        // forwards exactly one fonts field, and the called getter, not the accessor's own name,
        // tells which screen element the value belongs to, so read it before reusing an accessor
        // elsewhere.
        return getConfig().getFonts().getCameraTopBannerFont();
    }

    public static final String getSecondaryFontFile() {
        return getConfig().getFonts().getCameraAnalysisFont();
    }

    public static final String getTertiaryFontFile() {
        return getConfig().getFonts().getPermissionDenyTitleFont();
    }

    public static final String getDefaultFontFile() {
        // Reads the permission-deny description font, and loadDefaultTypeface turns this same file
        // into a Typeface.
        return getConfig().getFonts().getPermissionDenyDescriptionFont();
    }

    public static final String getHeadingFontFile() {
        return getConfig().getFonts().getPermissionDenyButtonsFont();
    }

    public static final String getBodyFontFile() {
        return getConfig().getFonts().getReviewButtonFont();
    }

    public static final String getListFontFile() {
        return getConfig().getFonts().getReviewSheetTitleFont();
    }

    public static final String getItalicFontFile() {
        return getConfig().getFonts().getVerificationLoadingTitleFont();
    }

    public static final String getBoldFontFile() {
        return getConfig().getFonts().getVerificationLoadingDescriptionFont();
    }

    public static final String getDisplayFontFile() {
        return getConfig().getFonts().getVerificationErrorTitleFont();
    }

    public static final String getQuoteFontFile() {
        return getConfig().getFonts().getVerificationErrorDescriptionFont();
    }

    public static final String getCaptionFontFile() {
        return getConfig().getFonts().getVerificationButtonsFont();
    }

    public static final String getSymbolFontFile() {
        return getConfig().getFonts().getUserInformationTitleFont();
    }

    public static final String getIconFontFile() {
        return getConfig().getFonts().getUserInformationUpdateTextFont();
    }

    public static final String getTableFontFile() {
        return getConfig().getFonts().getUserInformationLabelTextFont();
    }

    public static final String getMonospaceFontFile() {
        return getConfig().getFonts().getUserInformationEditTextFont();
    }

    public static final String getButtonFontFile() {
        return getConfig().getFonts().getUserInformationButtonsFont();
    }

    /**
     * Text sizes come back as the boxed Float type, so a caller that unboxes the result into a
     * float throws NullPointerException whenever the value is null.
     */
    public static final Float getLineHeight() {
        return getConfig().getFonts().getCameraTopBannerTextSize();
    }

    /**
     * Reads the FrontBack variant of the camera top-banner size, a separate field from the one
     * getLineHeight returns, though both come from the fonts section.
     */
    public static final Float getDisplayScale() {
        return getConfig().getFonts().getCameraTopBannerTextSizeFrontBack();
    }

    public static final Float getLetterSpacing() {
        return getConfig().getFonts().getCameraAnalysisTextSize();
    }

    public static final Float getBodyLineSpacing() {
        return getConfig().getFonts().getPermissionDenyTitleTextSize();
    }

    public static final Float getItalicScale() {
        return getConfig().getFonts().getPermissionDenyDescriptionTextSize();
    }

    public static final Float getSubtitleSpacing() {
        return getConfig().getFonts().getPermissionDenyButtonsFontSize();
    }

    public static final Float getQuoteScale() {
        return getConfig().getFonts().getReviewSheetTitleTextSize();
    }

    public static final Float getCaptionLineSpacing() {
        return getConfig().getFonts().getReviewButtonTextSize();
    }

    public static final Float getDividerScale() {
        // Reads the verification button size, while getCaptionLineSpacing above reads the review
        // button size, so the two are set independently in the config.
        return getConfig().getFonts().getVerificationButtonTextSize();
    }

    public static final Float getIconScale() {
        return getConfig().getFonts().getVerificationLoadingTitleTextSize();
    }

    public static final Float getTableScale() {
        return getConfig().getFonts().getVerificationLoadingDescriptionTextSize();
    }

    public static final Float getMonospaceScale() {
        return getConfig().getFonts().getVerificationFailedTextSize();
    }

    public static final Float getBodyScale() {
        return getConfig().getFonts().getVerificationFailedDescriptionTextSize();
    }

    // Reads the same value as getBodyScale()
    public static final Float getContentScale() {
        return getConfig().getFonts().getVerificationFailedDescriptionTextSize();
    }

    public static final Float getCaptionScale() {
        return getConfig().getFonts().getUserInformationTitleTextSize();
    }

    public static final Float getDefaultScale() {
        return getConfig().getFonts().getUserInformationUpdateTextSize();
    }

    public static final Float getFooterScale() {
        return getConfig().getFonts().getUserInformationLabelTextSize();
    }

    public static final Float getDisplayTypefaceScale() {
        return getConfig().getFonts().getUserInformationEditTextSize();
    }

    public static final Float getHeadingScale() {
        // Last of the size getters, reading the user-information button text size.
        return getConfig().getFonts().getUserInformationButtonTextSize();
    }

    /**
     * Color values are returned as the config's raw String with no parsing here, so turning one
     * into a color int and handling a malformed or null string is left to the caller. This one
     * reads the camera top-banner background color.
     */
    public static final String getBoldFontName() {
        return getConfig().getColors().getCameraTopBannerBgColor();
    }

    public static final String getAccentName() {
        return getConfig().getColors().getCameraTopBannerTextColor();
    }

    public static final String getDefaultFontName() {
        return getConfig().getColors().getCameraAnalysisTextColor();
    }

    public static final String getListFontName() {
        return getConfig().getColors().getPermissionDenySettingsBtnTextColor();
    }

    /**
     * Reads the permission-deny screen's join button text color, while getListFontName just above
     * reads its settings button text color.
     */
    public static final String getListColorName() {
        return getConfig().getColors().getPermissionDenyJoinBtnTextColor();
    }

    public static final String getItalicFontName() {
        return getConfig().getColors().getPermissionDenyTitleTextColor();
    }

    public static final String getSecondaryFontName() {
        return getConfig().getColors().getPermissionDenyDescTextColor();
    }

    public static final String getDisplayFontName() {
        return getConfig().getColors().getPermissionDenyBackgroundColor();
    }

    public static final String getQuoteFontName() {
        return getConfig().getColors().getVerificationScreenBackgroundColor();
    }

    public static final String getCaptionFontName() {
        return getConfig().getColors().getVerificationScreenProgressBarColor();
    }

    public static final String getSymbolFontName() {
        return getConfig().getColors().getVerificationScreenLoadingTitleTextColor();
    }

    public static final String getIconFontName() {
        return getConfig().getColors().getVerificationScreenLoadingDescriptionTextColor();
    }

    public static final String getHeadingFontName() {
        return getConfig().getColors().getVerificationFailedTitleTextColor();
    }

    /**
     * Reads the verification-failed description text color, paired with getHeadingFontName, which
     * reads the title color of the same screen.
     */
    public static final String getBackgroundName() {
        return getConfig().getColors().getVerificationFailedDescriptionTextColor();
    }

    public static final String getSecondaryColorName() {
        return getConfig().getColors().getVerificationScreenScanAgainButtonTextColor();
    }

    /**
     * Reads the verification screen's join-manually button text color, while getSecondaryColorName
     * reads its scan-again button text color.
     */
    public static final String getForegroundName() {
        return getConfig().getColors().getVerificationScreenJoinManuallyButtonTextColor();
    }

    public static final String getButtonFontName() {
        return getConfig().getColors().getReviewBottomSheetRetakeTextColor();
    }

    public static final String getSubtitleFontName() {
        return getConfig().getColors().getReviewBottomSheetConfirmTextColor();
    }

    public static final String getFooterFontName() {
        return getConfig().getColors().getReviewBottomSheetTitleTextColor();
    }

    public static final String getFooterColorName() {
        return getConfig().getColors().getUserInformationTitleTextColor();
    }

    public static final String getDividerColorName() {
        return getConfig().getColors().getUserInformationParentLayoutBgColor();
    }

    public static final String getLabelFontName() {
        return getConfig().getColors().getUserInformationUpdateTextColor();
    }

    public static final String getDialogFontName() {
        return getConfig().getColors().getUserInformationLabelTextColor();
    }

    /**
     * The user-information edit, non-edit and hint text colors come from getters spelled Colour
     * rather than Color, and these three accessors in a row forward them.
     */
    public static final String getCodeFontName() {
        return getConfig().getColors().getUserInformationEditTextColour();
    }

    public static final String getCodeColorName() {
        return getConfig().getColors().getUserInformationNonEditTextColour();
    }

    public static final String getTableFontName() {
        return getConfig().getColors().getUserInformationHintEditTextColour();
    }

    /**
     * Last color getter, reading the user-information confirm button color.
     */
    public static final String getTertiaryColorName() {
        return getConfig().getColors().getUserInformationConfirmButtonColor();
    }

    // ── Typefaces ───────────────────────────────────
    public static final Typeface loadPrimaryTypeface(Context context) {
        return createTypeface(context, getPrimaryFontFile());
    }

    public static final Typeface loadSecondaryTypeface(Context context) {
        return createTypeface(context, getSecondaryFontFile());
    }

    public static final Typeface loadTertiaryTypeface(Context context) {
        return createTypeface(context, getTertiaryFontFile());
    }

    public static final Typeface loadDefaultTypeface(Context context) {
        return createTypeface(context, getDefaultFontFile());
    }

    public static final Typeface loadHeadingTypeface(Context context) {
        return createTypeface(context, getHeadingFontFile());
    }

    public static final Typeface loadBodyTypeface(Context context) {
        return createTypeface(context, getBodyFontFile());
    }

    public static final Typeface loadListTypeface(Context context) {
        return createTypeface(context, getListFontFile());
    }

    public static final Typeface loadItalicTypeface(Context context) {
        return createTypeface(context, getItalicFontFile());
    }

    public static final Typeface loadBoldTypeface(Context context) {
        return createTypeface(context, getBoldFontFile());
    }

    public static final Typeface loadDisplayTypeface(Context context) {
        return createTypeface(context, getDisplayFontFile());
    }

    public static final Typeface loadQuoteTypeface(Context context) {
        return createTypeface(context, getQuoteFontFile());
    }

    public static final Typeface loadCaptionTypeface(Context context) {
        return createTypeface(context, getCaptionFontFile());
    }

    public static final Typeface loadSymbolTypeface(Context context) {
        return createTypeface(context, getSymbolFontFile());
    }

    public static final Typeface loadIconTypeface(Context context) {
        return createTypeface(context, getIconFontFile());
    }

    public static final Typeface loadTableTypeface(Context context) {
        return createTypeface(context, getTableFontFile());
    }

    public static final Typeface loadMonospaceTypeface(Context context) {
        return createTypeface(context, getMonospaceFontFile());
    }

    public static final Typeface loadButtonTypeface(Context context) {
        return createTypeface(context, getButtonFontFile());
    }

    /**
     * Resolves fileName as a path relative to the assets directory of the given context through
     * Typeface.createFromAsset, which throws a RuntimeException when the asset cannot be loaded as
     * a font.
     */
    public static final Typeface createTypeface(Context context, String fileName) {
        return Typeface.createFromAsset(context != null ? context.getAssets() : null, fileName);
    }

    /**
     * Icon and drawable values are Android resource ids read from the icons section, and this one
     * is the camera analysis text background.
     */
    public static final int getTextAlignment() {
        return getConfig().getIcons().getCameraAnalysisTextBackgroundResId();
    }

    public static final int getPaddingTop() {
        return getConfig().getIcons().getCameraCaptureIconInnerResId();
    }

    /**
     * Unlike the int icon getters, this getter and several below return Integer, so a null from
     * the config passes straight through and must be checked before it is used as a resource id.
     */
    public static final Integer getUserInformationEditTextErrorDrawableResId() {
        return getConfig().getIcons().getUserInformationEditTextErrorDrawableResId();
    }

    public static final Integer getUserInformationEditTextDrawableResId() {
        return getConfig().getIcons().getUserInformationEditTextDrawableResId();
    }

    /**
     * Reads the permission-deny settings button background id from the icons section, and
     * getBackgroundColor below reads the join button's.
     */
    public static final int getForegroundColor() {
        return getConfig().getIcons().getPermissionDenySettingsButtonBgResId();
    }

    public static final int getBackgroundColor() {
        return getConfig().getIcons().getPermissionDenyJoinButtonBgResId();
    }

    public static final int getDividerColor() {
        return getConfig().getIcons().getReviewSheetRetakeIconResId();
    }

    /**
     * The flash icon ids for off, auto and on are read by three separate getters, so choosing
     * among them by flash mode happens in the caller.
     */
    public static final int getCameraFlashIconOffResId() {
        return getConfig().getIcons().getCameraFlashIconOffResId();
    }

    public static final int getCameraFlashIconAutoResId() {
        return getConfig().getIcons().getCameraFlashIconAutoResId();
    }

    public static final int getDefaultColor() {
        return getConfig().getIcons().getReviewSheetConfirmIconResId();
    }

    /**
     * Review sheet background drawable id, returned boxed like the review-sheet and
     * user-information button drawables that follow.
     */
    public static final Integer getMaxLines() {
        return getConfig().getIcons().getReviewSheetBackgroundDrawableResId();
    }

    public static final int getCameraFlashIconOnResId() {
        return getConfig().getIcons().getCameraFlashIconOnResId();
    }

    public static final Integer getMaxHeight() {
        return getConfig().getIcons().getReviewSheetPrimaryBtnBgDrawableResId();
    }

    public static final Integer getMinHeight() {
        return getConfig().getIcons().getReviewSheetSecondaryBtnBgDrawableResId();
    }

    /**
     * User-information button background id, with getMinWidth below reading the scan-again button
     * background, both as boxed Integer.
     */
    public static final Integer getMaxWidth() {
        return getConfig().getIcons().getUserInformationBtnBgDrawableResId();
    }

    public static final Integer getMinWidth() {
        return getConfig().getIcons().getUserInformationScanAgainBtnBgDrawableResId();
    }

    /**
     * Reads the verification error icon id, and the two getters after it read the verification
     * screen's scan-again and join-manually button backgrounds.
     */
    public static final int getDividerWidth() {
        return getConfig().getIcons().getVerifyErrorIconResId();
    }

    public static final int getBorderWidth() {
        return getConfig().getIcons().getVerificationScanAgainButtonBgResId();
    }

    /**
     * Verification join-manually button background id, the last icons field exposed here.
     */
    public static final int getBorderColor() {
        return getConfig().getIcons().getVerificationJoinManuallyButtonBgResId();
    }
}
