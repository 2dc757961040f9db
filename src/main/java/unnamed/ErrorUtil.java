/*
 * A one-method pass-through that shows an error with no default text, so the server's message
 * appears, or else the general error text.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;

/** Another name of ErrorUtils: hands on to it. */
public final class ErrorUtil {
    private ErrorUtil() {
    }

    public static void showError(@Nullable ErrorResponse errorResponse) {
        ErrorUtils.showError(errorResponse, 0);
    }
}
