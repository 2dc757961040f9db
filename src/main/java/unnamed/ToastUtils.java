/*
 * Static forwards to ToastHelper: plain text, text with a chosen duration, a short message by
 * resource ID, and a warning whose duration the caller picks.
 */
package unnamed;

/** Another name of the toast helper: hands on to {@link ToastHelper}. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        ToastHelper.show(text);
    }

    public static void showText(CharSequence text, boolean isLong) {
        ToastHelper.show(text, isLong);
    }

    public static void showMessage(int resId) {
        ToastHelper.showMessage(resId);
    }

    public static void showWarning(int resId, boolean isLong) {
        ToastHelper.showWarning(resId, isLong);
    }
}
