/*
 * Stub for ads: isEnabled always returns false, and onAdUnavailable only writes an info line with
 * the reason code under the tag AdManager.
 */
package unnamed

import android.util.Log

/**
 * Rewarded ads. No ad service is reached here: ads are never enabled, so the screens offer the
 * purchase instead; a missed ad is logged.
 */
object AdManager {
    private const val TAG = "AdManager"

    @JvmStatic
    fun isEnabled(): Boolean = false

    /** An ad could not be shown (reason code); logged. */
    @JvmStatic
    fun onAdUnavailable(reason: Int) {
        Log.i(TAG, "ad unavailable, reason $reason")
    }
}
