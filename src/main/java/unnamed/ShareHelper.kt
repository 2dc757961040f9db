/*
 * Builds share texts from string resources and hands them to shareText, which wraps an ACTION_SEND
 * intent in the system chooser. An invite with a non-blank shareUrl carries its own link;
 * everything else uses APP_URL. The forms taking a helper, mask and marker give Java callers entry
 * points and forward to the plain forms. The media form of shareFile sends a content URI with read
 * permission instead of text.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Invite
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.playlist.Playlist
import io.branch.referral.Branch

/**
 * Shares through the system's share sheet: a text with a link. The link is the item's own share
 * address when it has one, else the app's store page.
 */
object ShareHelper {
    /**
     * The link put in every share text that has no link of its own.
     */
    private const val APP_URL = "https://play.google.com/store/apps/details?id=com.zenratra.battleme"

    /** Opens the share sheet for [text]; with a [fragment] and a [requestCode] its result comes back to it. */
    @JvmStatic
    fun shareText(context: Context?, text: String, fragment: Fragment? = null, requestCode: Int = -1) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        val chooser = Intent.createChooser(send, null)
        // Picks how to launch. An attached fragment with a non-negative requestCode gets the
        // result; otherwise an Activity with a requestCode gets it; any other context just starts
        // the chooser. With a null context and no usable fragment nothing happens.
        when {
            fragment != null && requestCode >= 0 && fragment.isAdded -> fragment.startActivityForResult(chooser, requestCode)
            context is Activity && requestCode >= 0 -> context.startActivityForResult(chooser, requestCode)
            // A context that is not an Activity has no task of its own, so starting an activity
            // from it needs FLAG_ACTIVITY_NEW_TASK.
            context != null -> context.startActivity(if (context is Activity) chooser else chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** A user's profile: "follow me" for one's own, "listen to this rapper" for another's. */
    @JvmStatic
    fun shareUser(context: Context?, user: User?) {
        // A null user shares nothing.
        user ?: return
        shareProfile(context, user.userId, user.userName)
    }

    @JvmStatic
    fun shareProfile(context: Context?, userId: Int, userName: String?) {
        // Comparing with the signed-in user's id picks between the own-profile and others' text;
        // both texts take APP_URL as their argument.
        val own = userId == AppSettings2.getCurrentUserId()
        shareText(context, ResourceHelper.getString(if (own) R.string.share_profile_own else R.string.share_profile_others, APP_URL))
    }

    /** Java's default-argument form of shareProfile (the extra flag and callback are not used). */
    @JvmStatic
    fun shareProfile(helper: ShareHelper?, context: Context?, userId: Int, userName: String?, ownFlag: Boolean, callback: Any?, mask: Int, marker: Any?) =
        shareProfile(context, userId, userName)

    /**
     * Java's default-argument form of share: the link [url] through the system share sheet (the
     * method, flags, texts and source only describe the share for analytics).
     */
    @JvmStatic
    @JvmName("share\$default")
    fun shareDefault(
        helper: ShareHelper?, context: Context?, url: String?, method: Any?, first: Boolean, second: Boolean,
        title: Any?, text: Any?, callback: Any?, source: Any?, mask: Int, marker: Any?
    ) {
        // A null url shares nothing; otherwise the url itself is the whole text.
        if (url != null) shareText(context, url)
    }

    /** A feed item (an invite to a battle, a battle, a track...), its result to [fragment] under [requestCode] when given. */
    @JvmStatic
    fun shareFeed(context: Context?, fragment: Fragment?, feed: Feed?, requestCode: Int) {
        feed ?: return
        // Only an Invite can bring its own link, and only when shareUrl is not blank; battles and
        // every other item share APP_URL.
        val link = (feed as? Invite)?.shareUrl?.takeIf { it.isNotBlank() } ?: APP_URL
        val text = when (feed) {
            is Invite -> ResourceHelper.getString(if (feed.isFeat) R.string.share_invite_collab_social else R.string.share_invite_battle_social, link)
            is Battle -> ResourceHelper.getString(R.string.share_battle_video, link)
            else -> ResourceHelper.getString(R.string.share_solo_video, link)
        }
        // The fragment's context is used when no context is given. The other shareFeed forms pass
        // requestCode -1, which means no result comes back.
        shareText(context ?: fragment?.context, text, fragment, requestCode)
    }

    /**
     * A feed item through the share sheet; [callback] is told the link that was shared (the other
     * forms' link-creation listener).
     */
    @JvmStatic
    fun shareFeed(context: Context?, feed: Feed?, callback: Branch.BranchLinkCreateListener? = null) {
        // The listener is called with a null error right after the sheet is requested, not after
        // the user picks an app.
        shareFeed(context, null, feed, -1)
        callback?.onLinkCreate(APP_URL, null)
    }

    /** Java's default-argument form of shareFeed (the other flags and the listener are not used). */
    @JvmStatic
    fun `shareFeed$default`(
        helper: ShareHelper?, context: Context?, feed: Feed?, first: Boolean, second: Boolean, source: Any?, requestCode: Int,
        third: Boolean, fourth: Boolean, callback: Any?, mask: Int, marker: Any?
    ) = shareFeed(context, null, feed, -1)

    /** A contest, by its uid. */
    @JvmStatic
    fun shareContest(context: Context?, contestUid: String?) {
        shareText(context, ResourceHelper.getString(R.string.share_contest, APP_URL))
    }

    /** Java's default-argument form of shareContest. */
    @JvmStatic
    fun `shareContest$default`(helper: ShareHelper?, context: Context?, contestUid: String?, flag: Boolean, callback: Any?, mask: Int, marker: Any?) =
        shareContest(context, contestUid)

    /** A playlist; [callback] is told the link that was shared. */
    @JvmStatic
    fun sharePlaylist(context: Context?, playlist: Playlist, callback: Branch.BranchLinkCreateListener? = null) {
        shareText(context, ResourceHelper.getString(R.string.share_playlist, APP_URL))
        callback?.onLinkCreate(APP_URL, null)
    }

    /** An invite to join the crew [crewUid] (just made by the user). */
    @JvmStatic
    fun shareFile(context: Context?, crewUid: String?) {
        shareText(context, ResourceHelper.getString(R.string.share_crew_invite, APP_URL))
    }

    /**
     * Java's default-argument form of shareFeed from a [fragment]: its result comes back to the
     * fragment under [requestCode] (the flags and listener are not used).
     */
    @JvmStatic
    fun `shareFeed$default`(
        helper: ShareHelper?, fragment: Fragment?, feed: Feed?, first: Boolean, second: Boolean, requestCode: Int,
        tournament: Boolean, third: Boolean, callback: Any?, mask: Int, marker: Any?
    ) = shareFeed(fragment?.context, fragment, feed, requestCode)

    /**
     * A media file (a draft's audio or video) through the share sheet, given to the receiving app
     * through the app's FileProvider; [callback] is told when the sheet is open (no link: null).
     */
    @JvmStatic
    fun shareFile(context: Context?, file: java.io.File, type: ShareType?, first: Boolean, second: Boolean, callback: Branch.BranchLinkCreateListener?) {
        // A missing file gives no URI. Then, as with a null context, a general error toast is
        // shown and the callback is still called, with null.
        val uri = if (file.exists()) FileUriHelper.getUriForFile(file) else null
        if (context == null || uri == null) {
            ToastHelper.show(R.string.error_general)
            callback?.onLinkCreate(null, null)
            return
        }
        val send = Intent(Intent.ACTION_SEND).apply {
            this.type = if (file.extension.equals("mp4", true)) "video/*" else "audio/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the content URI; without this grant it could not open
            // the stream.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(send, null)
        // Same rule as in shareText for a context that is not an Activity.
        context.startActivity(if (context is Activity) chooser else chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // Called right after the chooser is started, not after the user picks a target.
        callback?.onLinkCreate(null, null)
    }

    /** Java's default-argument form of shareFile. */
    @JvmStatic
    fun `shareFile$default`(
        helper: ShareHelper?, context: Context?, file: java.io.File, type: ShareType?, first: Boolean, second: Boolean,
        callback: Branch.BranchLinkCreateListener?, mask: Int, marker: Any?
    ) = shareFile(context, file, type, first, second, callback)
}
