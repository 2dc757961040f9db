/*
 * Every call ends in an info-level line under the tag Analytics. All timers share one map keyed by
 * name, which only the synchronized timer touches.
 */
package unnamed

import android.util.Log

/**
 * The sink of the app's analytics (AnalyticsEvents, ActiveTimeTracker, Analytics, ScreenTracker,
 * PaywallTracker): no analytics service is reached, each event is written to the log with its
 * parameters. Active-time keys ("time.active.*") are timed here: a start remembers the moment, a
 * stop logs how long the key was active.
 */
internal object AnalyticsLog {
    private const val TAG = "Analytics"
    /**
     * Start times in milliseconds, keyed by the timer name.
     */
    private val startedAt = HashMap<String, Long>()

    /** Logs [name] with [params]; the trackers themselves, passed by Java's static forms, are left out. */
    fun event(source: String, name: String, params: Array<out Any?>?) {
        // Null params give an empty list, so a call with null logs Source.name().
        val shown = params?.filterNot { it is AnalyticsSource }?.joinToString(", ") ?: ""
        Log.i(TAG, "$source.$name($shown)")
    }

    /** The parameters of a Kotlin default-argument call (receiver, args..., mask, marker): the args. */
    fun defaultArgs(params: Array<out Any?>): Array<out Any?> =
        if (params.size >= 2) params.copyOfRange(0, params.size - 2) else params

    @Synchronized
    fun timer(source: String, key: String?, active: Boolean) {
        // Null keys share the name "unnamed", so timers with null keys overwrite each other.
        val name = key ?: "unnamed"
        if (active) {
            // Starting a key that is already running resets its start time.
            startedAt[name] = System.currentTimeMillis()
            Log.i(TAG, "$source: $name started")
        } else {
            val start = startedAt.remove(name)
            // A stop with no start before it logs nothing.
            if (start != null) {
                Log.i(TAG, "$source: $name active for ${System.currentTimeMillis() - start} ms")
            }
        }
    }
}

/** Marks the analytics objects, so that they are not logged as a parameter. */
interface AnalyticsSource
