/*
 * Static pass-throughs to AndroidUtils, with dpToPx as an instance method reached through
 * INSTANCE.
 */
package unnamed;

import android.view.View;

/** Another name of the app's view and resource helpers; each member hands on to AndroidUtils. */
public final class UiUtils {
    public static final UiUtils INSTANCE = new UiUtils();

    private UiUtils() {
    }

    /** A dimension resource in whole pixels. */
    public static int getDimension(int dimenRes) {
        // Gives the same result as getDimensionPixelSize below.
        return AndroidUtils.getDimensionPixelSize(dimenRes);
    }

    public static int getDimensionPixelSize(int dimenRes) {
        return AndroidUtils.getDimensionPixelSize(dimenRes);
    }

    public static int getColor(int colorRes) {
        return AndroidUtils.getColor(colorRes);
    }

    public static boolean isMainThread() {
        return AndroidUtils.isMainThread();
    }

    public static void hideKeyboard(View view) {
        AndroidUtils.hideKeyboard(view);
    }

    /**
     * Returns a float, unlike UiUtil.dpToPx.
     */
    public float dpToPx(float dp) {
        return AndroidUtils.dpToPx(dp);
    }
}
