/*
 * Routes into the sign-in screen through unnamed.AuthHelper. After a success it routes out either
 * straight to the main tab screen or through util.AuthHelper's post-login flow. The long open form
 * keeps the source unless bit 8 of the mask is set.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.util.AuthHelper as AuthFlow

/** The ways into and out of the sign-in screen. */
object AuthNavigator {


    /** Opens the sign-in screen (unnamed.AuthHelper.openAuth). */
    @JvmStatic
    fun openLogin(context: Context?) = AuthHelper.openAuth(context, null)

    /** Java's default-argument form of [openLogin] with the two screen flags and the source its callers pass. */
    @JvmStatic
    fun openLoginWithDefaults(navigator: AuthNavigator?, context: Context?, first: Boolean, second: Boolean, source: Any?, mask: Int, marker: Any?) =
        AuthHelper.openAuth(context, if (mask and 8 != 0) null else source)

    /**
     * Leaves the sign-in screen after a successful sign-in or sign-up: a new account goes on to
     * the pro-or-beginner question (util.AuthHelper.navigateAfterLogin); a sign-in with screen
     * params opens the main screen on that screen; any other sign-in opens the main screen.
     */
    fun openMainScreen(activity: Activity, isSignUp: Boolean, screenParams: Bundle?) {
        // All three conditions must hold for the direct route. A sign-up, missing params, or an
        // activity that is not its task's root each fall through to navigateAfterLogin.
        if (!isSignUp && screenParams != null && activity.isTaskRoot) {
            // The result is set before finishing, so a caller waiting on this activity sees
            // success.
            activity.setResult(Activity.RESULT_OK)
            // The screen key comes from the extra this activity was started with; a missing intent
            // or extra passes null.
            BattleMeIntent.start(activity, MainTabActivity.buildIntent(activity, activity.intent?.getStringExtra("screen_key"), screenParams))
            activity.finish()
            return
        }
        AuthFlow.navigateAfterLogin(activity, isSignUp)
    }
}
