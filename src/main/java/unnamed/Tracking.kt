package unnamed

import android.util.Log

/** The analytics session of the app: started by each launch. No analytics service is reached: the start is logged. */
object Tracking {

    private const val TAG = "Tracking"

    @Volatile
    var startedAt = 0L
        private set

    @JvmStatic
    fun getInstance(): Tracking = this

    fun start() {
        startedAt = System.currentTimeMillis()
        Log.i(TAG, "session started at $startedAt")
    }
}
