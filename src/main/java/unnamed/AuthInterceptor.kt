/*
 * Retries a request at most once when the server answers 401 and the stored session token has
 * changed since the request went out. It compares the token header carried by the response's
 * request with the current one. An empty current token, or an equal one, returns the 401 as it is.
 */
package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/**
 * First interceptor of the api: when the server rejects a request's auth token (401) while the
 * signed-in session holds another token by now (a sign-in finished while the request was on its
 * way), the request is sent once more (the later interceptors sign it with the current token).
 */
class AuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code != 401) return response
        // A missing header reads as empty. For example, an unsigned request is retried whenever a
        // token is stored.
        val sentToken = response.request.header(HEADER) ?: ""
        val currentToken = UserSession.getAuthToken() ?: ""
        if (currentToken.isEmpty() || currentToken == sentToken) return response
        // The rejected response is closed before the second proceed, so its body's connection is
        // released.
        response.close()
        return chain.proceed(request)
    }

    private companion object {
        const val HEADER = "X-Auth-Token"
    }
}
