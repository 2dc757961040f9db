/*
 * Throttles playback error messages with a single timestamp taken from the monotonic
 * elapsed-realtime clock.
 */
package unnamed

import android.os.SystemClock

/**
 * Says whether a playback error should be shown to the user: at most one error message every
 * [MIN_INTERVAL_MS], so a run of failing items does not stack toasts.
 */
object PlaybackErrorChecker {

    private const val MIN_INTERVAL_MS = 5000L
    private var lastShownAt = 0L

    @JvmStatic
    @Synchronized
    fun shouldShowError(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Zero means nothing has been shown yet. If an error was shown at 10 000 ms, a call at 14
        // 000 is refused and one at 15 000 is allowed.
        if (lastShownAt != 0L && now - lastShownAt < MIN_INTERVAL_MS) return false
        lastShownAt = now
        return true
    }
}
