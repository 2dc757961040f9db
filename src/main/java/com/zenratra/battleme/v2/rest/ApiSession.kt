package com.zenratra.battleme.v2.rest

/**
 * State of the app's use of the backend, read by WebApiManager's interceptor on each request: while
 * the session is inactive (the app is signing out), requests fail with InactiveSessionException;
 * answers with one of [errorCodes] are turned into an HttpException; each answer refreshes the time
 * of the last contact with the server.
 */
object ApiSession {

    @Volatile
    private var active = true

    @Volatile
    private var lastResponseAt = 0L

    // 426: the app version is no longer served; 503: maintenance on the backend
    private val errorCodes = setOf(426, 503)

    @JvmStatic
    fun isActive(): Boolean = active

    @JvmStatic
    fun setActive(value: Boolean) {
        active = value
    }

    @JvmStatic
    fun errorCodes(): Set<Int> = errorCodes

    @JvmStatic
    fun refresh() {
        lastResponseAt = System.currentTimeMillis()
    }

    /** Time (ms) of the last answer from the server, 0 before the first one. */
    @JvmStatic
    fun lastResponseAt(): Long = lastResponseAt
}
