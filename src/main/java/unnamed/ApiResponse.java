/*
 * A thin wrapper around a retrofit2.Response. Every accessor reads straight through to it, so the
 * wrapper holds no state of its own. success builds one without any network call.
 */
package unnamed;

import androidx.annotation.Nullable;

import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The answer of a backend call as ApiCallback.onSuccess hands it over: hands on to the
 * retrofit2.Response it wraps.
 */
public final class ApiResponse<T> {
    private final Response<T> response;

    public ApiResponse(Response<T> response) {
        this.response = response;
    }

    /** A successful answer with this HTTP code (200..299) and body, for results not read from HTTP. */
    public static <T> ApiResponse<T> success(int code, @Nullable T body) {
        // Response.success throws IllegalArgumentException for a code outside 200..299. For
        // example, success(204, null) works but success(404, x) throws.
        return new ApiResponse<>(Response.success(code, body));
    }

    public Response<T> getResponse() {
        return response;
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }

    public Headers headers() {
        return response.headers();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    @Nullable
    public T body() {
        return response.body();
    }

    @Nullable
    public ResponseBody errorBody() {
        // Null on a successful answer and set for codes outside 200..299, which is the reverse of
        // body().
        return response.errorBody();
    }

    public okhttp3.Response raw() {
        return response.raw();
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
