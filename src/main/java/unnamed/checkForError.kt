/*
 * Suspends via Retrofit's awaitResponse; a Call runs only once.
 */
package unnamed

import retrofit2.Call
import retrofit2.HttpException
import retrofit2.awaitResponse

/**
 * Runs the call and returns its body; a failed answer (not 2xx) throws HttpException (read its
 * ErrorResponse with ErrorUtils.getError), and a failed connection throws its IOException.
 */
suspend fun <T> Call<T>.checkForError(): T? {
    val response = awaitResponse()
    if (!response.isSuccessful) throw HttpException(response)
    // A 2xx with no body, such as 204, returns null.
    return response.body()
}
