/*
 * Static pass-throughs to ErrorUtils.showError. The public constructor lets an instance be made
 * for injection, even though every member is static.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;

/** Another name of ErrorUtils: hands on to it. Koin may make one (module ErrorHandlerModule); its members are static. */
public final class ErrorHandler {
    public ErrorHandler() {
    }

    public static void showError(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes) {
        ErrorUtils.showError(errorResponse, defaultRes);
    }

    /** Shows the server's message, else [message]. */
    public static void showError(@Nullable ErrorResponse errorResponse, @Nullable String message) {
        ErrorUtils.showError(errorResponse, message);
    }

    /**
     * mask and marker are passed on unchanged, and ErrorUtils uses mask value 2 to decide whether
     * defaultRes is dropped.
     */
    public static void showError$default(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes, int mask, @Nullable Object marker) {
        ErrorUtils.showError(errorResponse, defaultRes, mask, marker);
    }

    public static void handle(@Nullable ErrorResponse errorResponse) {
        // 0 means there is no default text, so the server's message is shown, or else the general
        // error text.
        ErrorUtils.showError(errorResponse, 0);
    }

    public static void handle(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes) {
        ErrorUtils.showError(errorResponse, defaultRes);
    }

    public static void handleErrorResponse(@Nullable ErrorResponse errorResponse) {
        ErrorUtils.showError(errorResponse, 0);
    }

    public static void handleWithDefaults(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes, int mask, @Nullable Object marker) {
        ErrorUtils.showError(errorResponse, defaultRes, mask, marker);
    }
}
