/*
 * Passes the activity to ReferralLinkHelper.createReferralLink, with false as the second argument,
 * and forwards its link-or-error reply unchanged to onDone.
 */
package unnamed

import android.app.Activity

/** Invitations of friends: the user's referral link, shared through the share sheet (ReferralLinkHelper). */
object BranchHelper {

    /** Builds and shares the referral link; [onDone] gets the link, or null and the error. */
    @JvmStatic
    fun invite(activity: Activity?, onDone: (String?, Any?) -> Unit) {
        ReferralLinkHelper.createReferralLink(activity, false) { url, error -> onDone(url, error) }
    }
}
