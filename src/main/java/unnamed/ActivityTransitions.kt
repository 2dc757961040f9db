/*
 * One helper for leaving onboarding. It may start the sign-in screen in a new task, then sets a
 * fade for the screen change that follows.
 */
package unnamed

import android.app.Activity
import com.zenratra.battleme.section.auth.AuthActivity
import com.zenratra.battleme.v2.base.BattleMeIntent

/** How the onboarding screens are left. */
object ActivityTransitions {

    /**
     * Readies the leaving of the onboarding demos (the caller finishes the activity next): when
     * nothing lies under it in the task, the sign-in screen is opened as the next screen, so the
     * app does not close; the screens change with a fade.
     */
    fun finishWithTransition(activity: Activity) {
        // A new screen is needed only if both hold. With screens below it, or with a signed-in
        // user, finishing the activity leaves the app open.
        if (activity.isTaskRoot && !AuthHelper.isAuthorized()) {
            BattleMeIntent.startNewTask(activity, AuthActivity.Companion.createIntent(activity, null, null, AuthSource.OTHER))
        }
        // The fade applies to the next start or finish, so the caller must finish right after this
        // call.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
