/*
 * Turns backend failures into a toast. Every showError and handle form ends in
 * showError(ErrorResponse, String). That method picks the server's userMsg, else the default text,
 * else the general error text, logs the code and dev message, and shows the toast on the main
 * thread. getError pulls an ErrorResponse out of a Retrofit HttpException body with Gson, and
 * getErrorMessage and handleError(Throwable) build on it. The static instance fields are the way
 * to reach isDeletedUserError, the only instance method.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zenratra.battleme.BattleMeApplication;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;

/**
 * Shows a failed backend call to the user: a toast with the server's message (userMsg), else the
 * given default text, else a general error text. ErrorUtil, ErrorHandler and ErrorHelper hand on
 * to it. The *$default forms take Kotlin's default mask: bit 2 set means "no default text".
 */
public final class ErrorUtils {
    private static final String TAG = "ErrorUtils";

    /** The stand-in server's code for a user that does not exist (or no longer does). */
    public static final int ERROR_CODE_USER_NOT_FOUND = 5004;

    /**
     * Both names point to the same object, made once when the class loads.
     */
    public static final ErrorUtils instance = new ErrorUtils();
    public static final ErrorUtils INSTANCE = instance;

    private ErrorUtils() {
    }

    /** True when the error says the user was not found, e.g. a deleted profile. */
    public boolean isDeletedUserError(@Nullable ErrorResponse errorResponse) {
        Integer code = errorResponse != null ? errorResponse.getErrorCode() : null;
        // The null check comes before the comparison, so a response without a code is never
        // unboxed.
        return code != null && code == ERROR_CODE_USER_NOT_FOUND;
    }

    public static void showError(@Nullable ErrorResponse errorResponse) {
        showError(errorResponse, 0);
    }

    public static void showError(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes) {
        String text = null;
        // 0 means no default; a non-zero id is turned into text at once from the application
        // context.
        if (defaultRes != 0) {
            text = BattleMeApplication.getContext().getString(defaultRes);
        }
        showError(errorResponse, text);
    }

    /** Shows the server's message of the error, else [defaultText], else the general error text. */
    public static void showError(@Nullable ErrorResponse errorResponse, @Nullable String defaultText) {
        String text = errorResponse != null ? errorResponse.getUserMsg() : null;
        // A null or empty server message counts as missing; for example, userMsg "" with
        // defaultText "Try again" shows "Try again".
        if (TextUtils.isEmpty(text)) {
            text = defaultText;
        }
        // This second check also catches an empty defaultText, which then falls back to the
        // general text.
        if (TextUtils.isEmpty(text)) {
            text = BattleMeApplication.getContext().getString(R.string.error_general);
        }
        if (errorResponse != null) {
            // Logged only when there is a response; the toast is shown either way.
            Log.w(TAG, "error " + errorResponse.getErrorCode() + ": " + errorResponse.getDevMsg());
        }
        toast(text);
    }

    /** Kotlin's default-argument form: mask bit 2 leaves defaultRes at 0. */
    public static void showError(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes, int mask, @Nullable Object marker) {
        // Kotlin sets mask value 2 when the caller left out defaultRes, and then any passed
        // defaultRes is replaced by 0.
        showError(errorResponse, (mask & 2) != 0 ? 0 : defaultRes);
    }

    public static void showError$default(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes, int mask, @Nullable Object marker) {
        showError(errorResponse, defaultRes, mask, marker);
    }

    public static void showErrorDefault(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes, int mask, @Nullable Object marker) {
        showError(errorResponse, defaultRes, mask, marker);
    }

    public static void showErrorWithDefaults(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes, int mask, @Nullable Object marker) {
        showError(errorResponse, defaultRes, mask, marker);
    }

    public static void show$default(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes, int mask, @Nullable Object marker) {
        showError(errorResponse, defaultRes, mask, marker);
    }

    public static void handleError(@Nullable ErrorResponse errorResponse) {
        showError(errorResponse, 0);
    }

    public static void handleError(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes) {
        showError(errorResponse, defaultRes);
    }

    public static void handleError(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes, int mask, @Nullable Object marker) {
        showError(errorResponse, defaultRes, mask, marker);
    }

    public static void handleError$default(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes, int mask, @Nullable Object marker) {
        showError(errorResponse, defaultRes, mask, marker);
    }

    public static void handle(@Nullable ErrorResponse errorResponse) {
        showError(errorResponse, 0);
    }

    /** Called when a dialog shown after a server result is closed; nothing is left to show then. */
    public static void handleDialogClosed(@Nullable Activity activity) {
        // Only logs the activity's class name; nothing is shown.
        Log.d(TAG, "dialog closed in " + (activity != null ? activity.getClass().getSimpleName() : "no activity"));
    }

    /**
     * The server's error of a failed call (an HTTP error whose body is an ErrorResponse), or null
     * when the call failed otherwise (no connection, a bad answer).
     */
    @Nullable
    public static ErrorResponse getError(@Nullable Throwable throwable) {
        if (throwable instanceof retrofit2.HttpException) {
            // response() may be null, so the body is read only when a response is there.
            retrofit2.Response<?> response = ((retrofit2.HttpException) throwable).response();
            try {
                okhttp3.ResponseBody body = response != null ? response.errorBody() : null;
                if (body != null) {
                    // Gson reads the body stream; a body that isn't valid JSON throws a runtime
                    // exception, which is caught and logged below, and the method returns null.
                    return new com.google.gson.Gson().fromJson(body.charStream(), ErrorResponse.class);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "unreadable error body", e);
            }
        }
        // Anything that isn't an HttpException, including null, gives null.
        return null;
    }

    /** The text to show for a failed call: the server's message, else the general error text. */
    public static String getErrorMessage(@Nullable Throwable throwable) {
        ErrorResponse error = getError(throwable);
        String text = error != null ? error.getUserMsg() : null;
        // There is no caller default here: the result is the server's message or the general text.
        return TextUtils.isEmpty(text) ? BattleMeApplication.getContext().getString(R.string.error_general) : text;
    }

    /** Shows a failed call (see getError) to the user. */
    public static void handleError(@Nullable Throwable throwable) {
        Log.w(TAG, "call failed", throwable);
        // The throwable is logged first and then shown with no default, so a failure outside HTTP
        // shows the general text.
        showError(getError(throwable), 0);
    }

    private static void toast(final String text) {
        Runnable show = () -> Toast.makeText(BattleMeApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        // Toasts have to be shown on the main thread: from there the toast shows at once, and from
        // any other thread it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
