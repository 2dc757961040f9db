/*
 * Adapts ApiCallback to two hooks. onFail takes every error that ApiCallback reports. onCompleted
 * receives whether the last call was cancelled, not whether it succeeded. The cancel flag is set
 * in onResponse and onFailure before they hand on to ApiCallback, so the later onComplete reads
 * the state of this call.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The callback of the old REST screens (the comments and messages of a content item): an
 * {@link ApiCallback} whose failure hook is onFail(errorResponse, throwable) and whose last hook is
 * onCompleted(wasCancelled), true when the call was cancelled before an answer came.
 */
public abstract class HttpCallback<T> extends ApiCallback<T> {

    /** Whether the call that this callback last heard of was cancelled. */
    private boolean cancelled;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // An answer came, so the call counts as not cancelled even if this callback heard of a
        // cancelled call before.
        cancelled = false;
        super.onResponse(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Retrofit reports a cancelled call as a failure; asking the call keeps a cancel apart
        // from a network error.
        cancelled = call.isCanceled();
        super.onFailure(call, t);
    }

    @Override
    public void onError(@Nullable ErrorResponse errorResponse, @Nullable Throwable throwable) {
        // Every error ApiCallback reports goes to onFail unchanged.
        onFail(errorResponse, throwable);
    }

    /** A failed call: the server's error (or a NoConnectionResponse) and the cause. */
    public void onFail(@Nullable ErrorResponse errorResponse, @Nullable Throwable throwable) {
    }

    @Override
    public void onComplete(boolean success) {
        // The success flag is dropped; subclasses learn success from onSuccess or onFail, and here
        // only whether the call was cancelled.
        onCompleted(cancelled);
    }

    /** Called last, after onSuccess or onFail; true when the call was cancelled. */
    @Override
    public void onCompleted(boolean wasCancelled) {
    }
}
