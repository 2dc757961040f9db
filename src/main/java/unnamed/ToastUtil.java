/*
 * Static Java entry points that forward to ToastHelper's overloads. Every method keeps
 * ToastHelper's short default except show(int, boolean), and the private constructor blocks
 * instances.
 */
package unnamed;

/** Another name of the toast helper: hands on to {@link ToastHelper}. */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(int resId) {
        ToastHelper.show(resId);
    }

    public static void show(int resId, boolean isLong) {
        ToastHelper.show(resId, isLong);
    }

    public static void show(CharSequence text) {
        ToastHelper.show(text);
    }

    public static void showToast(int resId) {
        ToastHelper.showToast(resId);
    }

    public static void showRes(int resId) {
        ToastHelper.showRes(resId);
    }
}
