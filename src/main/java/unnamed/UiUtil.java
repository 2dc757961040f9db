/*
 * Static getters that pass resource ids and views straight to AndroidUtils, plus one instance
 * method reached through INSTANCE.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import kotlin.Pair;

/**
 * Another name of the resource and screen helpers (the judge session's and the beats pages'): each
 * member hands on to {@link AndroidUtils}.
 */
public final class UiUtil {
    /**
     * Gives callers that expect an object a way to reach dpToPx, the only non-static member.
     */
    public static final UiUtil INSTANCE = new UiUtil();

    private UiUtil() {
    }

    public static Drawable getDrawable(int drawableRes) {
        return AndroidUtils.getDrawable(drawableRes);
    }

    public static int getColor(int colorRes) {
        return AndroidUtils.getColor(colorRes);
    }

    /** dp in whole pixels (the newer view models' instance form). */
    public int dpToPx(float dp) {
        // Unlike UiUtils.dpToPx, this returns whole pixels.
        return AndroidUtils.dpToPx(dp);
    }

    /** A dimension in whole pixels. */
    public static int getDimension(int dimenRes) {
        return AndroidUtils.getDimensionPixelSize(dimenRes);
    }

    public static void hideKeyboard(View view) {
        AndroidUtils.hideKeyboard(view);
    }

    /** Width and height of the screen in pixels. */
    public static Pair<Integer, Integer> getScreenSize() {
        return AndroidUtils.getScreenSize();
    }
}
