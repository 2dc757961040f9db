/*
 * Static pass-throughs to ErrorUtils.showError; the private constructor means the class is never
 * instantiated.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;

/** Another name of ErrorUtils: hands on to it. */
public final class ErrorHelper {
    private ErrorHelper() {
    }

    public static void showErrorOrDefault(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes) {
        ErrorUtils.showError(errorResponse, defaultRes);
    }

    /**
     * mask and marker reach ErrorUtils unchanged, where mask value 2 drops defaultRes.
     */
    public static void handleErrorWithDefaults(@Nullable ErrorResponse errorResponse, @StringRes int defaultRes, int mask, @Nullable Object marker) {
        ErrorUtils.showError(errorResponse, defaultRes, mask, marker);
    }
}
