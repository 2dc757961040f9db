/*
 * Static forwards to ToastHelper for resource or text toasts. All of them default to short except
 * showError, which takes ToastHelper's long default for errors. Empty text or a zero ID shows
 * nothing there.
 */
package unnamed;

/** Another name of the toast helper: hands on to {@link ToastHelper}. */
public final class Toaster {

    private Toaster() {
    }

    public static void show(int resId) {
        ToastHelper.show(resId);
    }

    public static void show(CharSequence text) {
        ToastHelper.show(text);
    }

    public static void show(CharSequence text, boolean isLong) {
        ToastHelper.show(text, isLong);
    }

    public static void showText(CharSequence text) {
        ToastHelper.showText(text);
    }

    public static void showMessage(int resId) {
        ToastHelper.showMessage(resId);
    }

    public static void showError(int resId) {
        ToastHelper.showError(resId);
    }
}
