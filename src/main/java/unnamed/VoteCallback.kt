/*
 * Empty defaults let a caller override only the events it cares about; T is the response body's
 * type.
 */
package unnamed

/**
 * What a vote request ([VoteApi.vote]) reports: loading starts and ends, then the server's answer
 * or the error (errorHandled: the user was already shown it).
 */
abstract class VoteCallback<T> {
    open fun onLoadingChanged(loading: Boolean) {}
    open fun onSuccess(model: T?, response: ApiResponse<T>) {}
    open fun onError(error: Throwable?, errorHandled: Boolean) {}
}
