/*
 * Requests the notification permission through a one-shot lifecycle listener registered on the
 * application. It asks through the current activity or, if there is none, the next one resumed. It
 * unregisters itself before running onDone. The permission dialog pauses the asking activity, so
 * that activity's next resume marks the answer.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import com.zenratra.battleme.BattleMeApplication

/**
 * Asks for the notification permission through the activity on screen (or the next one to come on
 * screen); [onDone] runs once the user has answered and that activity is resumed again, whatever
 * the answer, or when it goes away, or at once when there is nothing to ask.
 */
object PermissionManager {

    private const val REQUEST_CODE = 4711

    @JvmStatic
    fun request(onDone: () -> Unit) {
        // Below API 33 there is no runtime notification permission, so onDone runs at once, on the
        // caller's thread.
        if (Build.VERSION.SDK_INT < 33 || PermissionStatus.isGranted()) {
            onDone()
            return
        }
        val app = BattleMeApplication.getInstance()
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Null until an activity is asked; when none was current, the first resumed activity
            // takes its place.
            private var asking: Activity? = null

            fun ask(activity: Activity) {
                asking = activity
                activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
            }

            fun done() {
                // Unregisters first, so later resumes cannot run onDone a second time.
                app.unregisterActivityLifecycleCallbacks(this)
                onDone()
            }

            // Runs while the object is built, before registration, so an activity already on
            // screen is asked at once.
            init {
                ActivityTracker.current()?.let { ask(it) }
            }

            override fun onActivityResumed(activity: Activity) {
                when {
                    asking == null -> ask(activity)
                    // Resumes of any other activity are ignored; only the asking one ends the
                    // wait.
                    activity === asking -> done()
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                // If the asking activity is destroyed before it resumes, onDone still runs, so the
                // caller is not left waiting on a gone activity.
                if (activity === asking) done()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
