/*
 * Checks the session, opens the sign-in screen and signs out. Every opening path ends in
 * openAuth(context, source), which drops a null context and passes the source on only when it is
 * an AuthSource. The many long forms differ only in name: each ignores the flags and marker and
 * clears the source when bit 8 of the mask is set. Sign-out queues the server request without
 * waiting, then clears the local session and restarts at onboarding whether or not that request
 * went out.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.zenratra.battleme.section.auth.AuthActivity
import com.zenratra.battleme.section.onboarding.video.OnboardingDemosActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * Whether the user is signed in, and the way to the sign-in screen (AuthActivity) and out of the
 * account. (util.AuthHelper is the other helper of that name: what follows a sign-in.)
 */
object AuthHelper {

    @JvmField
    val instance: AuthHelper = this

    @JvmStatic
    fun isAuthorized(): Boolean = UserSession.isLoggedIn()

    /** Opens the sign-in screen; [source], when it is an AuthSource, tells it where the user came from. */
    @JvmStatic
    fun openAuth(context: Context?, source: Any? = null) {
        if (context == null) return
        // A source of any other type becomes null through the safe cast, so the screen opens
        // without a source rather than failing.
        BattleMeIntent.startIntent(context, AuthActivity.Companion.createIntent(context, null, null, source as? AuthSource))
    }

    // Java's default-argument forms, under the names callers use: (context, two flags of the
    // screen, the source, mask, marker); the flags leave the sign-in screen as it is
    @JvmStatic
    fun openAuth(helper: AuthHelper?, context: Context?, first: Boolean, second: Boolean, source: Any?, mask: Int, marker: Any?) =
        openAuth(context, if (mask and 8 != 0) null else source)

    @JvmStatic
    fun openAuthDefault(helper: AuthHelper?, context: Context?, first: Boolean, second: Boolean, source: Any?, mask: Int, marker: Any?) =
        openAuth(context, if (mask and 8 != 0) null else source)

    @JvmStatic
    fun show(helper: AuthHelper?, context: Context?, first: Boolean, second: Boolean, source: Any?, mask: Int, marker: Any?) =
        openAuth(context, if (mask and 8 != 0) null else source)

    @JvmStatic
    fun `showLoginDialog$default`(helper: AuthHelper?, context: Context?, first: Boolean, second: Boolean, source: Any?, mask: Int, marker: Any?) =
        openAuth(context, if (mask and 8 != 0) null else source)

    @JvmStatic
    fun `startAuth$default`(helper: AuthHelper?, context: Context?, first: Boolean, second: Boolean, source: Any?, mask: Int, marker: Any?) =
        openAuth(context, if (mask and 8 != 0) null else source)

    /**
     * The extra flag is ignored just like the other two.
     */
    @JvmStatic
    fun `startAuth$default`(helper: AuthHelper?, context: Context?, first: Boolean, second: Boolean, source: Any?, third: Boolean, mask: Int, marker: Any?) =
        openAuth(context, if (mask and 8 != 0) null else source)

    /** Signs out: tells the server, forgets the session and starts the app over at the onboarding. */
    @JvmStatic
    fun logout(activity: Activity?) {
        try {
            // The call is only queued; nothing here waits for its answer before the local sign-out
            // goes on.
            WebApiManager.getApi().signOut().enqueue(object : ApiCallback<Void>() {})
        } catch (e: Exception) {
            // A failure to build or queue the request is only logged, so the local sign-out still
            // happens.
            Logger.log("sign-out not sent: $e")
        }
        // The session is cleared whether or not the server heard of the sign-out.
        AppSettings.clearSession()
        // Without an activity the session is still cleared, but no screen is opened.
        if (activity != null) BattleMeIntent.startNewTask(activity, OnboardingDemosActivity.buildIntent(activity))
    }
}
