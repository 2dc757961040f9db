package unnamed

import kotlin.coroutines.cancellation.CancellationException

/** Written for the recovered code, whose copy was lost: the outcome of a call to the server, its data or the error. */
sealed class RestResult<out T> {
    data class Success<out T>(val data: T) : RestResult<T>()

    data class Error(val error: Throwable) : RestResult<Nothing>()

    companion object {
        /** Runs [call], turning what it throws (no connection, an error answer) into an [Error]. */
        suspend fun <T> of(call: suspend () -> T): RestResult<T> = try {
            Success(call())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Error(e)
        }
    }
}
