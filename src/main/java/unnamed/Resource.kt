/*
 * Wraps a load's outcome so a screen can branch with chained calls instead of type checks: only
 * the block matching the current state runs. The factory functions give Java callers typed
 * instances.
 */
package unnamed

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse

/**
 * The state of one load for a screen: Loading, Success with its data, or Error with a message to
 * show (and the server's error, when there was one). The on... helpers run a block for the matching
 * state and return the resource, so they chain.
 */
sealed class Resource<out T> {
    /**
     * A class, not an object, so each loading() is a new instance, not equal to any other.
     */
    class Loading<out T> : Resource<T>()

    data class Success<out T>(val data: T) : Resource<T>()

    data class Error<out T>(val message: String?, val error: ErrorResponse? = null) : Resource<T>()

    fun onLoading(block: () -> Unit): Resource<T> {
        if (this is Loading) block()
        return this
    }

    fun onSuccess(block: (T) -> Unit): Resource<T> {
        if (this is Success) block(data)
        return this
    }

    fun onError(block: (ErrorResponse?) -> Unit): Resource<T> {
        // The block always gets a non-null error: when only a message was kept, it is wrapped in a
        // new ErrorResponse.
        if (this is Error) block(error ?: ErrorResponse(null, null, message))
        return this
    }

    companion object {
        @JvmStatic
        fun <T> loading(): Resource<T> = Loading()

        @JvmStatic
        fun <T> success(data: T): Resource<T> = Success(data)

        /** An error from a failed call: the server's message when it gave one. */
        @JvmStatic
        fun <T> error(throwable: Throwable): Resource<T> {
            val error = ErrorUtils.getError(throwable)
            return Error(error?.userMsg ?: ErrorUtils.getErrorMessage(throwable), error)
        }
    }
}
