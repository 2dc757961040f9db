/*
 * Starts the app session once per process, storing its start time and raising the launch counter
 * kept in Prefs.
 */
package unnamed

import android.util.Log

/** The analytics session of the app: started by each launch (counted). No analytics service is reached: the start is logged. */
object Tracking {

    private const val TAG = "Tracking"

    private const val KEY_LAUNCHES = "SP_KEY_LAUNCH_COUNT"

    @Volatile
    var startedAt = 0L
        private set

    /** How many times the app was launched, this launch included (0 before the first start). */
    @JvmStatic
    fun getLaunchCount(): Int = Prefs.getInt(KEY_LAUNCHES, 0)

    @JvmStatic
    fun getInstance(): Tracking = this

    fun start() {
        // Later calls return here, so one process counts as one launch.
        if (startedAt != 0L) return
        startedAt = System.currentTimeMillis()
        // The count is raised before logging, so the first launch logs session 1.
        Prefs.putInt(KEY_LAUNCHES, getLaunchCount() + 1)
        Log.i(TAG, "session ${getLaunchCount()} started at $startedAt")
    }
}
