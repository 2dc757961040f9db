/*
 * Shows a confirm dialog asking for an account. Only the positive button acts, and it opens the
 * sign-in screen with no source. The longer entry point ignores all its extra arguments.
 */
package unnamed

import android.content.Context
import com.zenratra.battleme.R

/** Asks a guest to sign in before an action that needs an account; "sign in" opens the sign-in screen. */
object AuthDialogs {

    @JvmStatic
    fun showAuthRequired(context: Context?) {
        // Without a context no dialog can be built, so the call does nothing.
        if (context == null) return
        DialogHelper.showConfirmDialog(context, R.string.auth_required_message, R.string.auth_required_sign_in, R.string.cancel,
            object : ConfirmCallback {
                override fun onPositive(checked: Boolean) {
                    AuthHelper.openAuth(context, null)
                }
            })
    }

    /** Kotlin's default-argument form of a sign-in request (room details: joining a public chat). */
    @JvmStatic
    fun showLoginDialog(dialogs: AuthDialogs?, context: Context?, finishOnCancel: Boolean, fromOnboarding: Boolean, source: Any?, mask: Int, marker: Any?) =
        showAuthRequired(context)
}
