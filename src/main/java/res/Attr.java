package res;

import com.ralvonex.chicago.ballyrewards.R;

/**
 * The theme attributes ThemeOverlayHelper reads from a view's attribute set.
 */
public final class Attr {
    public static final int theme = R.attr.theme;
    public static final int themeOverlay = R.attr.themeOverlay;

    private Attr() {
    }
}
