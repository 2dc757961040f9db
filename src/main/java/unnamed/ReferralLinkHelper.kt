/*
 * Builds the referral URL locally from the package name and the stored user id, then hands it to
 * the caller's listener synchronously, on the calling thread, optionally copying it first; the
 * share form wraps that listener to open a chooser before forwarding. The two $default functions
 * let Java call the forms with arguments left out.
 */
package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import io.branch.referral.Branch

/**
 * The user's referral link: the app's store page with the user's id as the install referrer. It is
 * built on the device (no link service is reached) and handed to the Branch link-create listener
 * the callers pass, as a created link would be.
 */
object ReferralLinkHelper {
    /**
     * Base of every link; the package name and the referrer are added as query parameters, which
     * appendQueryParameter encodes, so for user 42 the referrer reads referrer_id%3D42.
     */
    private const val STORE_URL = "https://play.google.com/store/apps/details"

    @JvmField
    val instance: ReferralLinkHelper = this

    /** The signed-in user's referral link. */
    @JvmStatic
    fun getReferralLink(context: Context): String =
        Uri.parse(STORE_URL).buildUpon()
            .appendQueryParameter("id", context.packageName)
            .appendQueryParameter("referrer", "referrer_id=${AppSettings.getUserId()}")
            .build().toString()

    /** Makes the link and gives it to [listener]; with [copyToClipboard] it also goes to the clipboard. */
    @JvmStatic
    fun createReferralLink(activity: Activity?, copyToClipboard: Boolean, listener: Branch.BranchLinkCreateListener?) {
        // Without an activity no link is built, so the listener hears (null, null): no link and no
        // error.
        if (activity == null) {
            listener?.onLinkCreate(null, null)
            return
        }
        val link = getReferralLink(activity)
        if (copyToClipboard) {
            (activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(ClipData.newPlainText("referral", link))
        }
        // No error is ever passed here, since nothing can fail once the activity exists.
        listener?.onLinkCreate(link, null)
    }

    /** Makes the link and opens the share sheet with the invitation text. */
    @JvmStatic
    fun shareReferralLink(activity: Activity?, copyToClipboard: Boolean, listener: Branch.BranchLinkCreateListener?) {
        // The wrapper opens the chooser only when a link exists and tells the caller's listener in
        // every case, after the chooser was started.
        createReferralLink(activity, copyToClipboard, Branch.BranchLinkCreateListener { url, error ->
            if (activity != null && url != null) {
                val send = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, activity.getString(com.zenratra.battleme.R.string.referral_share_template, url))
                activity.startActivity(Intent.createChooser(send, null))
            }
            listener?.onLinkCreate(url, error)
        })
    }

    /** Java's default-argument forms: bit 2 of [mask] leaves [copyToClipboard] false, bit 4 [listener] null. */
    @JvmStatic
    fun `shareReferralLink$default`(helper: ReferralLinkHelper?, activity: Activity?, copyToClipboard: Boolean, listener: Branch.BranchLinkCreateListener?, mask: Int, marker: Any?) =
        shareReferralLink(activity, if (mask and 2 != 0) false else copyToClipboard, if (mask and 4 != 0) null else listener)

    /**
     * Same mask rule as the share form; helper and marker are not read.
     */
    @JvmStatic
    fun `createReferralLink$default`(helper: ReferralLinkHelper?, activity: Activity?, copyToClipboard: Boolean, listener: Branch.BranchLinkCreateListener?, mask: Int, marker: Any?) =
        createReferralLink(activity, if (mask and 2 != 0) false else copyToClipboard, if (mask and 4 != 0) null else listener)
}
