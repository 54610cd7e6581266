package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import res.Attr;

/**
 * Wraps a context in a ContextThemeWrapper carrying the theme overlay declared in the attributes.
 */

public class ThemeOverlayHelper {

    private static final int[] themeAttrs = {android.R.attr.theme, Attr.theme};
    private static final int[] overlayAttrs = {Attr.themeOverlay};

    private static int resolveStyleId(Context context, AttributeSet attrs) {
        TypedArray themeTa = context.obtainStyledAttributes(attrs, themeAttrs);
        int appTheme = themeTa.getResourceId(0, 0);
        int materialTheme = themeTa.getResourceId(1, 0);
        themeTa.recycle();

        if (appTheme != 0) {
            return appTheme;
        } else {
            return materialTheme;
        }


    }


    private static int readStyleId(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attr, overlayAttrs, defStyleAttr, defStyleRes);
        int overlayStyleId = ta.getResourceId(0, 0);
        ta.recycle();
        return overlayStyleId;
    }

    /**
     * Wraps the given context with the overlay style read from the AttributeSet and applies the
     * theme given in the AttributeSet on top of the wrapper's theme.
     */
    public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int overlayId = readStyleId(context, attrs, defStyleAttr, defStyleRes);
        boolean isAlreadyWrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayId;
        if (overlayId == 0 || isAlreadyWrapped) {
            return context;
        }
        Context wrappedContext = new ContextThemeWrapper(context, overlayId);
        // Theming overlay nested in the theme
        int themeOverlayId = resolveStyleId(context, attrs);
        if (themeOverlayId != 0) {
            wrappedContext.getTheme().applyStyle(themeOverlayId, true);
        }
        return wrappedContext;
    }


}
