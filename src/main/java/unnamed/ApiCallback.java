/*
 * Turns Retrofit's two callbacks into one flow. onResponse splits on the HTTP status, onFailure
 * handles calls that got no answer, and both end in one onComplete. Failures become an
 * ErrorResponse through Companion.getErrorResponse, which parses the server's error body with a
 * shared Gson. Because each default hook calls the next one, an override that does not call super
 * stops the chain at that point.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.NoConnectionResponse;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The app's Retrofit callback. A successful answer goes to onSuccess(body, response); a failed one
 * (HTTP error or no answer) to onError(errorResponse, throwable), with the server's error body
 * read into an ErrorResponse; after either comes onComplete(success).
 *
 * The screens override these hooks under several names; each hook hands on to the next name of
 * the same role, so an override of any of them is called: onSuccess(body, ApiResponse) ->
 * onSuccess(body, retrofit2.Response) -> onResponse(body, ApiResponse); onError -> onFailure;
 * onComplete -> onFinish -> onFinished -> onCompleted -> onDone -> onRequestFinished ->
 * onLoadingChanged.
 */
public abstract class ApiCallback<T> implements Callback<T> {
    private static final String TAG = "ApiCallback";

    /**
     * The single holder of the error-parsing logic. It has no state besides its static Gson.
     */
    public static final Companion Companion = new Companion();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful means a code from 200 to 299. A 404 or a 500 goes to the error branch even
        // though an answer arrived.
        if (response.isSuccessful()) {
            onSuccess(response.body(), new ApiResponse<>(response));
            // onComplete runs after onSuccess returns, so an exception thrown inside an onSuccess
            // override means onComplete is never reached.
            onComplete(true);
        } else {
            // Wrapping the answer in an HttpException gives it the same shape as a thrown HTTP
            // failure. getErrorResponse can then read its error body on one path.
            HttpException exception = new HttpException(response);
            onError(Companion.getErrorResponse(exception), exception);
            onComplete(false);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Network failures such as timeouts or an unreachable host come here. They are logged with
        // the request URL before the error hooks run.
        Log.w(TAG, "request failed: " + call.request().url(), t);
        onError(Companion.getErrorResponse(t), t);
        onComplete(false);
    }

    /** The body of a successful answer (null for an empty one). */
    public void onSuccess(@Nullable T body, ApiResponse<T> response) {
        // Unwraps the Retrofit response so that an override of the Response overload still runs.
        onSuccess(body, response.getResponse());
    }

    public void onSuccess(@Nullable T body, Response<T> response) {
        // A new wrapper around the same Response is built. The next hook sees the same code,
        // headers and body.
        onResponse(body, new ApiResponse<>(response));
    }

    public void onResponse(@Nullable T body, ApiResponse<T> response) {
    }

    /** A failed call: the server's error (or a NoConnectionResponse) and the cause. */
    public void onError(@Nullable ErrorResponse errorResponse, @Nullable Throwable throwable) {
        onFailure(errorResponse, throwable);
    }

    public void onFailure(@Nullable ErrorResponse errorResponse, @Nullable Throwable throwable) {
    }

    /** A failed call as the vote callbacks hear of it: the cause, and whether the user was already told. */
    public void onError(@Nullable Throwable error, boolean errorHandled) {
    }

    /** Called last, after onSuccess (true) or onError (false). */
    public void onComplete(boolean success) {
        onFinish(success);
    }

    public void onFinish(boolean success) {
        onFinished(success);
    }

    public void onFinished(boolean success) {
        onCompleted(success);
    }

    public void onCompleted(boolean success) {
        onDone(success);
    }

    public void onDone(boolean success) {
        onRequestFinished(success);
    }

    public void onRequestFinished(boolean success) {
        onLoadingChanged(success);
    }

    /**
     * End of the completion chain. It does nothing unless a subclass overrides it.
     */
    public void onLoadingChanged(boolean success) {
    }

    /** For Kotlin callers, which cannot reach the members of Companion through the field of that name. */
    public static ErrorResponse errorResponseOf(@Nullable Throwable t) {
        return Companion.getErrorResponse(t);
    }

    public static final class Companion {
        /**
         * Gson instances are thread-safe, so one is shared by every callback.
         */
        private static final Gson GSON = new Gson();

        private Companion() {
        }

        /**
         * The ErrorResponse for a failure: the server's error body of an HTTP error (or one made
         * of its code and message when the body is not one), a NoConnectionResponse when no
         * answer came, otherwise one holding the exception's message.
         */
        @Nullable
        public ErrorResponse getErrorResponse(@Nullable Throwable t) {
            // Without a cause there is nothing to describe, so the result is null.
            if (t == null) {
                return null;
            }
            if (t instanceof HttpException) {
                HttpException http = (HttpException) t;
                Response<?> response = http.response();
                // response() can be null for an exception built without one. errorBody is set only
                // on unsuccessful answers.
                ResponseBody body = response != null ? response.errorBody() : null;
                if (body != null) {
                    try {
                        // string() reads the whole body. Text that is not JSON throws and falls
                        // through to the fallback, while an empty body makes fromJson return null,
                        // which also falls through.
                        ErrorResponse parsed = GSON.fromJson(body.string(), ErrorResponse.class);
                        if (parsed != null) {
                            return parsed;
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "unreadable error body", e);
                    }
                }
                // For example, a 503 that carries an HTML page gives ErrorResponse(503, the status
                // message, null).
                return new ErrorResponse(http.code(), http.message(), null);
            }
            if (t instanceof IOException) {
                // Timeouts, refused connections and unknown hosts are IOExceptions. They are
                // reported as a NoConnectionResponse that carries the message.
                return new NoConnectionResponse(t.getMessage());
            }
            // Any other throwable, for example a converter's JSON exception, keeps only its
            // message and has no code.
            return new ErrorResponse(null, t.getMessage(), null);
        }
    }
}
