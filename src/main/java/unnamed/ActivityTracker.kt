/*
 * Follows the foreground activity through lifecycle callbacks: a resume stores it, a pause clears
 * it, and current reads it back. The other callbacks do nothing.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Keeps the activity in front; BattleMeApplication registers it. */
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * A weak reference, so a stored activity can still be garbage collected; current then returns
     * null.
     */
    private var resumed: WeakReference<Activity>? = null

    /** The resumed activity, or null when none is in front. */
    @JvmStatic
    fun current(): Activity? = resumed?.get()

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Clears only when the paused activity is the one stored, so a late pause of another
        // activity keeps the newer one.
        if (resumed?.get() === activity) resumed = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
