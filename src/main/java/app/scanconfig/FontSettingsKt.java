package app.scanconfig;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Static accessors over the current ScanAppStyle instance, read from its fonts, colors and icons
 * groups. No value is stored here; every getter goes through getConfig().
 */
public final class FontSettingsKt {
    /**
     * Looks up the instance on every call instead of caching it, so the next getter sees a
     * replaced ScanAppStyle instance.
     */
    public static final ScanAppStyle getConfig() {
        return ScanAppStyle.Companion.getInstance();
    }

    // ── Font Files ──────────────────────────────────
    public static final String getPrimaryFontFile() {
        // Each file name here is passed unchanged to createTypeface as an asset path, so it must
        // be relative to the assets root.
        return getConfig().getFonts().primaryFontFile();
    }

    public static final String getSecondaryFontFile() {
        return getConfig().getFonts().secondaryFontFile();
    }

    public static final String getTertiaryFontFile() {
        return getConfig().getFonts().tertiaryFontFile();
    }

    public static final String getDefaultFontFile() {
        return getConfig().getFonts().defaultFontFile();
    }

    public static final String getHeadingFontFile() {
        return getConfig().getFonts().headingFontFile();
    }

    public static final String getBodyFontFile() {
        return getConfig().getFonts().bodyFontFile();
    }

    public static final String getListFontFile() {
        return getConfig().getFonts().listFontFile();
    }

    public static final String getItalicFontFile() {
        return getConfig().getFonts().italicFontFile();
    }

    public static final String getBoldFontFile() {
        return getConfig().getFonts().boldFontFile();
    }

    public static final String getDisplayFontFile() {
        return getConfig().getFonts().displayFontFile();
    }

    public static final String getQuoteFontFile() {
        return getConfig().getFonts().quoteFontFile();
    }

    public static final String getCaptionFontFile() {
        return getConfig().getFonts().captionFontFile();
    }

    public static final String getSymbolFontFile() {
        return getConfig().getFonts().symbolFontFile();
    }

    public static final String getIconFontFile() {
        return getConfig().getFonts().iconFontFile();
    }

    public static final String getTableFontFile() {
        return getConfig().getFonts().tableFontFile();
    }

    public static final String getMonospaceFontFile() {
        return getConfig().getFonts().monospaceFontFile();
    }

    public static final String getButtonFontFile() {
        return getConfig().getFonts().buttonFontFile();
    }

    /**
     * The Float getters return boxed values. If the config gives null, unboxing into a float
     * throws NullPointerException, so check before arithmetic.
     */
    public static final Float getLineHeight() {
        return getConfig().getFonts().lineHeight();
    }

    public static final Float getDisplayScale() {
        return getConfig().getFonts().displayScale();
    }

    public static final Float getLetterSpacing() {
        return getConfig().getFonts().letterSpacing();
    }

    public static final Float getBodyLineSpacing() {
        return getConfig().getFonts().bodyLineSpacing();
    }

    public static final Float getItalicScale() {
        return getConfig().getFonts().italicScale();
    }

    public static final Float getSubtitleSpacing() {
        return getConfig().getFonts().subtitleSpacing();
    }

    public static final Float getQuoteScale() {
        return getConfig().getFonts().quoteScale();
    }

    public static final Float getCaptionLineSpacing() {
        return getConfig().getFonts().captionLineSpacing();
    }

    public static final Float getDividerScale() {
        return getConfig().getFonts().dividerScale();
    }

    public static final Float getIconScale() {
        return getConfig().getFonts().iconScale();
    }

    public static final Float getTableScale() {
        return getConfig().getFonts().tableScale();
    }

    public static final Float getMonospaceScale() {
        return getConfig().getFonts().monospaceScale();
    }

    public static final Float getBodyScale() {
        // Reads scale(), not a separate body field. getContentScale returns the same value, so
        // changing scale() changes both.
        return getConfig().getFonts().scale();
    }

    // Reads the same value as getBodyScale()
    public static final Float getContentScale() {
        return getConfig().getFonts().scale();
    }

    public static final Float getCaptionScale() {
        return getConfig().getFonts().captionScale();
    }

    public static final Float getDefaultScale() {
        return getConfig().getFonts().defaultScale();
    }

    public static final Float getFooterScale() {
        return getConfig().getFonts().footerScale();
    }

    public static final Float getDisplayTypefaceScale() {
        return getConfig().getFonts().displayTypefaceScale();
    }

    public static final Float getHeadingScale() {
        return getConfig().getFonts().headingScale();
    }

    public static final String getBoldFontName() {
        // All the *Name getters, font names included, read from the getColors() group, not
        // getFonts().
        return getConfig().getColors().boldFontName();
    }

    public static final String getAccentName() {
        return getConfig().getColors().accentName();
    }

    public static final String getDefaultFontName() {
        return getConfig().getColors().defaultFontName();
    }

    public static final String getListFontName() {
        return getConfig().getColors().listFontName();
    }

    public static final String getListColorName() {
        return getConfig().getColors().listColorName();
    }

    public static final String getItalicFontName() {
        return getConfig().getColors().italicFontName();
    }

    public static final String getSecondaryFontName() {
        return getConfig().getColors().secondaryFontName();
    }

    public static final String getDisplayFontName() {
        return getConfig().getColors().displayFontName();
    }

    public static final String getQuoteFontName() {
        return getConfig().getColors().quoteFontName();
    }

    public static final String getCaptionFontName() {
        return getConfig().getColors().captionFontName();
    }

    public static final String getSymbolFontName() {
        return getConfig().getColors().symbolFontName();
    }

    public static final String getIconFontName() {
        return getConfig().getColors().iconFontName();
    }

    public static final String getHeadingFontName() {
        return getConfig().getColors().headingFontName();
    }

    public static final String getBackgroundName() {
        return getConfig().getColors().backgroundName();
    }

    public static final String getSecondaryColorName() {
        return getConfig().getColors().secondaryColorName();
    }

    public static final String getForegroundName() {
        return getConfig().getColors().foregroundName();
    }

    public static final String getButtonFontName() {
        return getConfig().getColors().buttonFontName();
    }

    public static final String getSubtitleFontName() {
        return getConfig().getColors().subtitleFontName();
    }

    public static final String getFooterFontName() {
        return getConfig().getColors().footerFontName();
    }

    public static final String getFooterColorName() {
        return getConfig().getColors().footerColorName();
    }

    public static final String getDividerColorName() {
        return getConfig().getColors().dividerColorName();
    }

    public static final String getLabelFontName() {
        return getConfig().getColors().labelFontName();
    }

    public static final String getDialogFontName() {
        return getConfig().getColors().dialogFontName();
    }

    public static final String getCodeFontName() {
        return getConfig().getColors().codeFontName();
    }

    public static final String getCodeColorName() {
        return getConfig().getColors().codeColorName();
    }

    public static final String getTableFontName() {
        return getConfig().getColors().tableFontName();
    }

    public static final String getTertiaryColorName() {
        return getConfig().getColors().tertiaryColorName();
    }

    // ── Typefaces ───────────────────────────────────
    public static final Typeface loadPrimaryTypeface(Context context) {
        // Each load*Typeface call builds a new Typeface from the asset. This class keeps no cache,
        // so callers that apply the result repeatedly should keep the returned Typeface.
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
     * A null context passes a null AssetManager on to createFromAsset instead of failing here. A
     * fileName that does not name a loadable font asset makes createFromAsset throw a
     * RuntimeException.
     */
    public static final Typeface createTypeface(Context context, String fileName) {
        return Typeface.createFromAsset(context != null ? context.getAssets() : null, fileName);
    }

    public static final int getTextAlignment() {
        // From here on every value is read from the getIcons() group. The int getters return
        // primitives, while the Integer getters pass a boxed value through.
        return getConfig().getIcons().textAlignment();
    }

    public static final int getPaddingTop() {
        return getConfig().getIcons().paddingTop();
    }

    /**
     * Boxed, unlike getPaddingTop. If the config returns null, unboxing it into an int throws
     * NullPointerException.
     */
    public static final Integer getPaddingRight() {
        return getConfig().getIcons().paddingRight();
    }

    public static final Integer getPaddingLeft() {
        return getConfig().getIcons().paddingLeft();
    }

    public static final int getForegroundColor() {
        return getConfig().getIcons().foregroundColor();
    }

    public static final int getBackgroundColor() {
        return getConfig().getIcons().backgroundColor();
    }

    public static final int getDividerColor() {
        return getConfig().getIcons().dividerColor();
    }

    public static final int getBodyColor() {
        return getConfig().getIcons().bodyColor();
    }

    public static final int getCaptionColor() {
        return getConfig().getIcons().captionColor();
    }

    public static final int getDefaultColor() {
        return getConfig().getIcons().defaultColor();
    }

    /**
     * Boxed like the height and width limits below, so check for null before using it where an int
     * is expected.
     */
    public static final Integer getMaxLines() {
        return getConfig().getIcons().maxLines();
    }

    /**
     * A primitive int, unlike getMaxLines.
     */
    public static final int getLineCount() {
        return getConfig().getIcons().lineCount();
    }

    public static final Integer getMaxHeight() {
        return getConfig().getIcons().maxHeight();
    }

    public static final Integer getMinHeight() {
        return getConfig().getIcons().minHeight();
    }

    public static final Integer getMaxWidth() {
        return getConfig().getIcons().maxWidth();
    }

    public static final Integer getMinWidth() {
        return getConfig().getIcons().minWidth();
    }

    public static final int getDividerWidth() {
        return getConfig().getIcons().dividerWidth();
    }

    public static final int getBorderWidth() {
        return getConfig().getIcons().borderWidth();
    }

    public static final int getBorderColor() {
        return getConfig().getIcons().borderColor();
    }
}
