/*
 * Passes a sign-in request from an activity to LoginDialogs, whose dialog is the prompt. The mask
 * form swaps in defaults bit by bit: 2 makes finishOnCancel false, 4 makes fromOnboarding false
 * and 8 makes source null, so mask 6 keeps only the given source.
 */
package unnamed

import android.app.Activity

/** Asks a guest to sign in before an action that needs an account (for example starting a chat). */
object LoginHelper {

    fun showLoginRequired(activity: Activity?, finishOnCancel: Boolean, fromOnboarding: Boolean, source: Any?) {
        LoginDialogs.showLoginRequired(activity)
    }

    /** Kotlin's default-argument form, for Java. */
    @JvmStatic
    fun `showLoginRequired$default`(helper: LoginHelper?, activity: Activity?, finishOnCancel: Boolean, fromOnboarding: Boolean, source: Any?, mask: Int, marker: Any?) =
        showLoginRequired(activity, if (mask and 2 != 0) false else finishOnCancel, if (mask and 4 != 0) false else fromOnboarding, if (mask and 8 != 0) null else source)
}
