/*
 * One static forward to ToastHelper: a resource toast with a duration the caller picks.
 */
package unnamed;

/** Another name of the toast helper: hands on to {@link ToastHelper}. */
public final class Toasts {

    private Toasts() {
    }

    public static void show(int resId, boolean isLong) {
        ToastHelper.show(resId, isLong);
    }
}
