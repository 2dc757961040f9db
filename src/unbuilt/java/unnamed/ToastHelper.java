package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenratra.battleme.BattleMeApplication;

/**
 * Shows toasts with the application context, on the main thread (calls from other threads are
 * posted there). A boolean argument asks for the long duration; without it the toast is short.
 * Empty text shows nothing. Toaster, ToastUtil, ToastUtils and Toasts hand on to it.
 */
public final class ToastHelper {

    public static final ToastHelper INSTANCE = new ToastHelper();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    private static void post(CharSequence text, boolean isLong, Integer gravity) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = () -> {
            Context context = BattleMeApplication.getInstance();
            Toast toast = Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if (gravity != null) {
                toast.setGravity(gravity, 0, 0);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    private static CharSequence text(int resId) {
        return resId == 0 ? null : BattleMeApplication.getInstance().getText(resId);
    }

    public static void show(int resId) {
        show(resId, false);
    }

    public static void show(int resId, boolean isLong) {
        post(text(resId), isLong, null);
    }

    public static void show(CharSequence text) {
        show(text, false);
    }

    public static void show(CharSequence text, boolean isLong) {
        post(text, isLong, null);
    }

    public static void showToast(int resId) {
        show(resId, false);
    }

    public static void showToast(int resId, boolean isLong) {
        show(resId, isLong);
    }

    /** Shows a short toast at the given Gravity. */
    public static void showToast(int resId, int gravity) {
        post(text(resId), false, gravity);
    }

    public static void showToast(CharSequence text) {
        show(text, false);
    }

    public static void showToast(CharSequence text, boolean isLong) {
        show(text, isLong);
    }

    public static void showToastResource(int resId, boolean isLong) {
        show(resId, isLong);
    }

    public static void showToastString(CharSequence text, boolean isLong) {
        show(text, isLong);
    }

    public static void showToastText(CharSequence text) {
        show(text, false);
    }

    public static void showToastMessage(CharSequence text, boolean isLong) {
        show(text, isLong);
    }

    public static void showText(CharSequence text) {
        show(text, false);
    }

    public static void showMessage(int resId) {
        show(resId, false);
    }

    public static void showMessage(int resId, boolean isLong) {
        show(resId, isLong);
    }

    public static void showMessage(CharSequence text) {
        show(text, false);
    }

    public static void showMessage(CharSequence text, boolean isLong) {
        show(text, isLong);
    }

    public static void showWarning(int resId, boolean isLong) {
        show(resId, isLong);
    }

    public static void showError(int resId) {
        show(resId, true);
    }

    public static void showError(CharSequence text) {
        show(text, true);
    }

    public static void showErrorText(CharSequence text, boolean isLong) {
        show(text, isLong);
    }

    public static void showRes(int resId) {
        show(resId, false);
    }
}
