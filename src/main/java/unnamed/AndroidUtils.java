/*
 * Static helpers that read resources through the context ResourceHelper.getContext supplies, so
 * they keep no state and need no Activity. Several methods are only second names for another one,
 * for example getColorHex, getColorFromResource, loadDrawable, getDimensionPixelSize and
 * dimenPixels. The keyboard, window and sign-in helpers act on the view or activity they are given
 * and return quietly when it is null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;


import kotlin.Pair;

/**
 * Resources read through the application context (colours, drawables, dimensions), screen size,
 * dp conversion, the soft keyboard, system bars and the main-thread check.
 */
public final class AndroidUtils {

    /**
     * Lets callers that expect an instance reach the helpers. Every member is static, so this
     * object carries no data.
     */
    public static final AndroidUtils INSTANCE = new AndroidUtils();

    /**
     * The private constructor leaves INSTANCE as the only object of this class.
     */
    private AndroidUtils() {
    }

    private static Context context() {
        return ResourceHelper.getContext();
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(context(), colorRes);
    }

    /** The colour as "#AARRGGBB". */
    public static String getColorString(int colorRes) {
        // %08X pads to eight hex digits and prints the int's bits unsigned. Opaque red 0xFFFF0000
        // becomes "#FFFF0000", and 0 becomes "#00000000", not "#0".
        return String.format("#%08X", getColor(colorRes));
    }

    public static String getColorHex(int colorRes) {
        return getColorString(colorRes);
    }

    public static String getColorFromResource(int colorRes) {
        return getColorString(colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(context(), drawableRes);
    }

    public static Drawable loadDrawable(int drawableRes) {
        return getDrawable(drawableRes);
    }

    /** The dimension in whole pixels. */
    public static int getDimen(int dimenRes) {
        // Unlike getDimension, getDimensionPixelSize rounds to whole pixels and makes a non-zero
        // size at least one pixel.
        return context().getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getDimensionPixelSize(int dimenRes) {
        return getDimen(dimenRes);
    }

    public static int dimenPixels(int dimenRes) {
        return getDimen(dimenRes);
    }

    public static float getDimension(int dimenRes) {
        return context().getResources().getDimension(dimenRes);
    }

    /**
     * The int is widened to float, so both overloads round the same way.
     */
    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPx(float dp) {
        // Math.round turns the scaled value into whole pixels. At density 2.625, 16 dp is exactly
        // 42 px, and 10 dp is 26.25, which becomes 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context().getResources().getDisplayMetrics()));
    }

    /** The display's bounds in pixels. */
    public static Rect display() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /** Width and height of the screen in pixels. */
    public static Pair<Integer, Integer> getScreenSize() {
        Rect display = display();
        return new Pair<>(display.width(), display.height());
    }

    /** Width (x) and height (y) of the screen in pixels, read from the given context if any. */
    public static Point getScreenSize(Context context) {
        // A null context falls back to ResourceHelper's context, so callers without an activity
        // still get a size.
        DisplayMetrics metrics = (context != null ? context : context()).getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static Point getScreenSize(Activity activity) {
        // The cast selects the Context overload. Without it the call would resolve to this same
        // method and recurse forever.
        return getScreenSize((Context) activity);
    }

    public static boolean isMainThread() {
        // myLooper is null on a thread with no looper. Null never equals the main looper, so such
        // a thread reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void hideKeyboard(View view) {
        // A null view has no window or context to work with, so the call does nothing.
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The window token ties the request to the view's window. Flags 0 asks for the
            // keyboard to be hidden whatever way it was opened.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because an input method shows only for a focused view.
        // SHOW_IMPLICIT marks the request as one the user did not make directly.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides or shows the status and navigation bars of the activity's window. */
    public static void setSystemBarsHidden(Activity activity, boolean hidden) {
        Window window = activity != null ? activity.getWindow() : null;
        if (window == null) {
            return;
        }
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (hidden) {
            // While the bars are hidden, a swipe from a screen edge shows them for a short time.
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars());
        }
    }

    /** Sets up a screen's window: the system bars hidden or shown. */
    public static void configureWindow(Activity activity, boolean hideSystemBars) {
        setSystemBarsHidden(activity, hideSystemBars);
    }

    /** Opens the sign-in screen (AuthActivity on its sign-in page). */
    public static void login(Activity activity) {
        if (activity == null) {
            return;
        }
        // The screen class is named as a string, so nothing at build time checks that it exists.
        // The ARG_INIT_SCREEN extra picks the page it opens on.
        activity.startActivity(new Intent().setClassName(activity, "com.zenratra.battleme.section.auth.AuthActivity")
                .putExtra("ARG_INIT_SCREEN", 1));
    }
}
