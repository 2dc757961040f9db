/*
 * Builds and runs the context menu for profile feed items (tracks, battles, photos and invites),
 * choosing which entries to show from who wrote the item and whose profile is open. A click on an
 * entry leads to one of several paths: a confirmation dialog, a server call through WebApiManager,
 * a save-to-device flow gated by subscription and rewarded ads, or a jump to another screen.
 * Server calls report through FeedActionCallback. It first forwards start and result to the
 * optional resultCallback, then, only on success, tells feedListener what changed. Most checks
 * compare currentUserId, the profile being viewed, with AppSettings.currentUserId, the signed-in
 * user, so callers must keep currentUserId updated.
 */
package com.zenratra.battleme.section.profile.util

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.EditTrackInfoActivity
import com.zenratra.battleme.section.studio.beat.beat.SuggestAdForBeatBottomDialogFragment
import com.zenratra.battleme.service.SaveToDeviceService
import com.zenratra.battleme.util.FileHelper
import com.zenratra.battleme.util.ComplaintHelper
import com.zenratra.battleme.v2.base.BillingFragment
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment
import com.zenratra.battleme.v2.base.dialog.SuggestAdForFeatureBottomDialogFragment
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Invite
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.rest.request.TrackUpdateRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import java.io.File
import unnamed.ActiveTimeTracker
import unnamed.AdManager
import unnamed.AdShowSection
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AppSettings
import unnamed.AppUtil
import unnamed.ConfirmCallback
import unnamed.ContentType
import unnamed.DialogHelper
import unnamed.FeedNavigator
import unnamed.IntentExtras
import unnamed.InviteActionDialog
import unnamed.InviteHelper
import unnamed.Logger
import unnamed.PermissionChecker
import unnamed.ResourceHelper
import unnamed.ResultCallback
import unnamed.ServerConfig
import unnamed.StringUtils
import unnamed.SubscriptionManager
import unnamed.TrackingEvent

/**
 * The fragment supplies dialogs, the child fragment manager and activity launches. resultCallback
 * receives progress and outcomes of server actions, and feedListener receives model events. Both
 * callbacks may be null, in which case their notifications are dropped.
 */
class ProfileListHelper(
    private val fragment: BillingFragment,
    initialUserId: Int,
    private val resultCallback: ResultCallback?,
    private val feedListener: FeedActionListener?,
) {

    /**
     * Id of the user whose profile is shown, as distinct from AppSettings.currentUserId. Many
     * visibility rules need both ids to be equal.
     */
    private var currentUserId: Int = initialUserId
    /**
     * Captured once at construction. Dialogs, the popup and navigation all use it; the edit action
     * returns false if it is null, and the save path passes it through a safe cast.
     */
    val context = fragment.lifecycleActivity

    /**
     * Call this when the helper is reused for another profile; otherwise menu visibility and
     * isOwnInvite are decided with the old id.
     */
    fun setCurrentUserId(value: Int) {
        this.currentUserId = value
    }

    /**
     * Every method has an empty default, so implementers override only what they need.
     * showFeedOptions and onFeedSentToHot fire straight from menu clicks, onInviteAccepted from
     * acceptInvite, and the rest from FeedActionCallback after a successful result.
     */
    interface FeedActionListener {
        fun onFeedDeleted(feed: Feed) {}
        fun onFeedPinned(feed: Feed) {}
        fun onSaveCompleted() {}
        fun onBattleHidden(battle: Battle) {}
        fun onRandomInviteForwarded() {}
        fun onInviteDeleted(invite: Invite) {}
        fun onInviteAccepted(invite: Invite) {}
        fun onFeedSentToHot(feed: Feed) {}
        fun showFeedOptions(anchorView: View, feed: Feed) {}
    }

    /**
     * Returns silently when the storage permission check fails. Otherwise it sets the tracker's
     * content type and starts a save; for a battle it saves only the tracks written by the
     * signed-in user, and any other feed type does nothing.
     */
    private fun saveFeedToDevice(feed: Feed, forceMp3: Boolean) {
        if (!PermissionChecker.checkStoragePermission(context as? Activity, fragment)) {
            return
        }

        // With forceMp3 the tracker is switched to all content instead of the single type passed
        // in.
        val functionToSetContentType = { contentType: ContentType ->
            if (forceMp3) {
                ActiveTimeTracker.setAllContent(true)
            } else {
                ActiveTimeTracker.setContentType(contentType)
            }
        }

        when {
            feed is Track -> {
                functionToSetContentType(ContentType.SOLO)
                saveTrackWithAdCheck(feed, forceMp3)
            }
            feed is Battle -> {
                // isFeat picks COLLAB over BATTLE. A battle holding two tracks by the signed-in
                // user starts two separate save flows, each with its own dialogs.
                functionToSetContentType(if (feed.isFeat) ContentType.COLLAB else ContentType.BATTLE)
                feed.tracks.forEach {
                    // Allow only save own tracks in battle
                    if (it.user?.userId == AppSettings.currentUserId) {
                        saveTrackWithAdCheck(it, forceMp3)
                    }
                }
            }
        }
    }

    /**
     * Only forwards to the listener, so with no listener the menu entry has no effect.
     */
    fun sendFeedToHot(feed: Feed) {
        feedListener?.onFeedSentToHot(feed)
    }

    fun openFeedDetails(feed: Feed) {
        FeedNavigator.open(context, feed)
    }

    /**
     * Accepting is left entirely to the listener; nothing is sent to the server from here.
     */
    private fun acceptInvite(invite: Invite) {
        Logger.log("inviteId=${invite.inviteId}")
        feedListener?.onInviteAccepted(invite)
    }

    /**
     * Only tracks can be pinned, and other feeds return before onStart, so no progress is shown.
     * The request toggles the current state: a pinned track sends pinned=false.
     */
    private fun pinTrack(feed: Feed, resultCallback: ResultCallback) {
        if (feed !is Track) return
        resultCallback.onStart()
        val updateRequest = TrackUpdateRequest(pinned = !feed.isPinned)
        WebApiManager.getInstance().updateTrack(feed.uid, updateRequest).enqueue(object : ApiCallback<Track>() {
            override fun onSuccess(model: Track?, response: ApiResponse<Track>) {
                // The server's copy of the track goes into the bundle so FeedActionCallback can
                // hand it to onFeedPinned. If model is null, the parcel is null and the listener
                // is skipped.
                val bundle = Bundle().apply {
                    putInt("EXTRA_ACTION_RES_ID", R.id.menu_feed_pin)
                    putParcelable("EXTRA_FEED", model)
                }
                // The local flag follows the server's answer, not the value that was sent; a null
                // model leaves the track unpinned.
                feed.isPinned = model?.isPinned == true
                resultCallback.onResult(true, bundle)
            }

            // Falls back to the generic error text when the server sends no user message. The
            // failure stops at resultCallback, because FeedActionCallback returns early on false.
            override fun onError(response: ErrorResponse?, t: Throwable?) {
                resultCallback.onResult(false, Bundle().apply {
                    putString("EXTRA_ERROR_MESSAGE", response?.userMsg ?: ResourceHelper.getString(R.string.error_general))
                })
            }
        })
    }

    // actionId 2 forwards the invite to a random opponent, 3 deletes it
    private fun confirmInviteAction(invite: Invite, actionId: Int) = when (actionId) {
        // One dialog is used for both actions, with texts chosen by actionId; any other id returns
        // Unit and shows nothing. The menu id given to FeedActionCallback decides which listener
        // event follows a success.
        2, 3 -> DialogHelper.showChoiceDialog(context,
            if (actionId == 2) R.string.forward_invite_confirm else R.string.delete_invite_confirm,
            if (actionId == 2) R.string.forward_invite else R.string.delete,
            R.string.cancel,
            object : ConfirmCallback {
                override fun onConfirm(isOk: Boolean) {
                    // InviteActionDialog is created only when the context is a FragmentActivity;
                    // with any other context, confirming does nothing.
                    if (context is FragmentActivity) {
                        InviteActionDialog(fragment).apply {
                            // True only when the open profile belongs to the signed-in user.
                            isOwnInvite = currentUserId == AppSettings.currentUserId
                            setResultCallback(FeedActionCallback(if (actionId == 2) R.id.menu_feed_invite_random else R.id.menu_feed_invite_delete, invite))
                            // Forwarding to a random opponent sets the invite id and the random
                            // flag before show(). Deletion instead calls deleteInvite on the
                            // dialog directly.
                            if (actionId == 2) {
                                inviteId = invite.inviteId
                                isRandom = true
                                show()
                            } else {
                                deleteInvite(invite)
                            }
                        }
                    }
                }
            }
        )
        else -> Unit
    }

    /**
     * Confirming calls hideBattle with a callback that reports onBattleHidden once the server
     * accepts.
     */
    private fun confirmHideBattle(battle: Battle) {
        DialogHelper.showCancelableDialog(context, R.string.dialog_battle_hide, R.string.hide, R.string.keep, false, object : ConfirmCallback {
            override fun onConfirm(isOk: Boolean) {
                hideBattle(battle, FeedActionCallback(R.id.menu_feed_hide_battle, battle))
            }
        })
    }

    /**
     * v anchors the popup, while anchorView is only kept for the add-to-playlist entry, which
     * passes it on to showFeedOptions. Entries start with the visibility set in the inflated menu
     * resource. Each branch below only switches some of them, so an entry left untouched keeps its
     * resource default.
     */
    fun showFeedContextMenu(v: View, feed: Feed, anchorView: View) {
        val popup = PopupMenu(context, v)
        popup.menuInflater.inflate(R.menu.menu_feed_context, popup.menu)

        // Used only for invites: it decides whether the forward entries appear.
        var userOwner = false
        when {
            feed is Invite -> {
                val targetUser = feed.targetUser
                val track = feed.track

                // Delete shows when the signed-in user wrote the invite's track or is its target,
                // whichever profile is open.
                if (track?.user?.userId == AppSettings.currentUserId || targetUser?.userId == AppSettings.currentUserId) {
                    popup.menu.findItem(R.id.menu_feed_invite_delete).isVisible = true
                }

                // A targeted invite cannot be complained about. On the target's own profile, the
                // take entry shows only if the viewer is that target; otherwise ownership means
                // viewing one's own profile.
                if (targetUser != null) {
                    popup.menu.findItem(R.id.menu_feed_complain).isVisible = false
                    if (currentUserId == targetUser.userId) {
                        userOwner = false
                        if (currentUserId == AppSettings.currentUserId) {
                            popup.menu.findItem(R.id.menu_feed_invite_take).isVisible = true
                        }
                    } else {
                        userOwner = currentUserId == AppSettings.currentUserId
                    }
                } else {
                    userOwner = currentUserId == AppSettings.currentUserId
                }

                // For an owned invite whose target's userName is "random_battle", only forward is
                // shown; every other owned invite gets both forward and forward-to-random.
                if (userOwner) {
                    if (targetUser != null && targetUser.userName == "random_battle") {
                        if (targetUser.userName == "random_battle") {
                            popup.menu.findItem(R.id.menu_feed_invite_forward).isVisible = true
                        } else {
                            popup.menu.findItem(R.id.menu_feed_invite_random).isVisible = true
                        }
                    } else {
                        popup.menu.findItem(R.id.menu_feed_invite_forward).isVisible = true
                        popup.menu.findItem(R.id.menu_feed_invite_random).isVisible = true
                    }
                }
            }
            // Track entries appear only on the signed-in user's own profile, and only for a track
            // that user wrote.
            feed is Track -> {
                if (currentUserId == AppSettings.currentUserId) {
                    val track = feed
                    if (track.user?.userId == AppSettings.currentUserId) {
                        popup.menu.findItem(R.id.menu_feed_track_delete).isVisible = true
                        popup.menu.findItem(R.id.menu_feed_complain).isVisible = false

                        // Titles read "Save (ext)" with the extension from FileHelper. When isMp3
                        // is false, the mp3 entry shows, and the plain entry shows only if
                        // ServerConfig.isMp3SaveEnabled() returns false. When isMp3 is true, the
                        // plain entry shows and the mp3 entry is hidden.
                        val extension = FileHelper.getExtension(track.url)
                        val isMp3 = StringUtils.endsWith("mp3", extension, true)

                        val saveToDeviceMenuItem =
                            popup.menu.findItem(R.id.menu_feed_save_to_device)
                        saveToDeviceMenuItem.title = "" + ResourceHelper.getString(R.string.save_text) + " (" + extension + ")"
                        saveToDeviceMenuItem.isVisible =
                            isMp3 || !ServerConfig.isMp3SaveEnabled()
                        popup.menu.findItem(R.id.menu_feed_save_to_device_mp3).apply {
                            title = "${ResourceHelper.getString(R.string.save_text)} (mp3)"
                            isVisible = !isMp3
                        }
                        popup.menu.findItem(R.id.menu_feed_pin).apply {
                            // The title reflects the current state, so one entry both pins and
                            // unpins.
                            title = ResourceHelper.getString(if (track.isPinned) R.string.menu_unpin_this_post else R.string.menu_pin_this_post)
                            isVisible = true
                        }

                        popup.menu.findItem(R.id.menu_feed_edit).isVisible = true
                    }
                }
            }
            // Ownership here depends only on the photo's author, whatever profile is open. Safe
            // calls let the code tolerate a menu without these ids.
            feed is Photo -> {
                if (feed.user?.userId == AppSettings.currentUserId) {
                    popup.menu.findItem(R.id.menu_feed_complain)?.isVisible = false
                    popup.menu.findItem(R.id.menu_feed_delete)?.isVisible = true
                }
            }
            // Each of the user's own tracks sets the same entries again, so with several own
            // tracks the titles come from the last one.
            feed is Battle -> {
                if (currentUserId == AppSettings.currentUserId) {
                    feed.tracks.forEach { userTrackFromBattle ->
                        if (userTrackFromBattle.user?.userId == currentUserId) {
                            popup.menu.findItem(R.id.menu_feed_complain).isVisible = false
                            popup.menu.findItem(R.id.menu_feed_hide_battle).isVisible = true

                            val url = userTrackFromBattle.url
                            val extension = FileHelper.getExtension(url)
                            val isMp3 = StringUtils.endsWith("mp3", FileHelper.getExtension(url), true)

                            popup.menu.findItem(R.id.menu_feed_save_to_device).apply {
                                title = "${ResourceHelper.getString(R.string.save_text)} ($extension)"
                                // Unlike a solo track, the plain save is always shown here,
                                // without the server switch.
                                isVisible = true
                            }
                            popup.menu.findItem(R.id.menu_feed_save_to_device_mp3).apply {
                                title = "${ResourceHelper.getString(R.string.save_text)} (mp3)"
                                isVisible = !isMp3
                            }
                        }
                    }
                }
            }
        }

        // Shown for tracks, battles and photos unless AppSettings excludes the author or the
        // battle. Invites never get it.
        popup.menu.findItem(R.id.menu_feed_send_to_hot)?.run {
            isVisible = when (feed) {
                is Track -> !AppSettings.isUserExcluded(feed.user)
                is Battle -> !AppSettings.isBattleExcluded(feed)
                is Photo -> !AppSettings.isUserExcluded(feed.user)
                else -> false
            }
        }

        // Offered only for tracks that are not video.
        popup.menu.findItem(R.id.menu_add_to_playlist)?.run {
            isVisible = feed is Track && !feed.isVideo
        }

        // Each handled id returns true to consume the click; any id not listed falls through to
        // false.
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener{
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.menu_add_to_playlist -> {
                        feedListener?.showFeedOptions(anchorView, feed)
                        return true
                    }
                    R.id.menu_feed_complain -> {
                        ComplaintHelper.complain(context, feed)
                        if (feed is Invite) {
                            // Only complaints about invites are logged, together with whether the
                            // author of the invite's track is not excluded.
                            val notExcluded = !AppSettings.isUserExcluded((feed as Invite).track?.user)
                            ActiveTimeTracker.logEvent(notExcluded, TrackingEvent.REPORT)
                        }

                        return true
                    }
                    R.id.menu_feed_edit -> {
                        // Skipped when the fragment is not added. The result returns to the
                        // fragment's onActivityResult with request code 111.
                        if (feed is Track && fragment.isAdded) {
                            val activityContext = context ?: return false
                            fragment.startActivityForResult(EditTrackInfoActivity.Companion().createTrackIntent(activityContext, feed), 111)
                        }
                        return true
                    }
                    R.id.menu_feed_track_delete, R.id.menu_feed_delete -> {
                        // Only tracks and photos can be deleted; for any other feed the click is
                        // still consumed.
                        when (feed) {
                            is Track -> {
                                confirmDeleteFeed(feed)
                            }
                            is Photo -> {
                                confirmDeleteFeed(feed)
                            }
                        }

                        return true
                    }
                    R.id.menu_feed_send_to_hot -> {
                        sendFeedToHot(feed)
                        return true
                    }
                    R.id.menu_feed_invite_random -> {
                        if (feed is Invite) {
                            confirmInviteAction((feed as Invite), 2)
                            // The event is logged when the confirmation opens, before the user has
                            // agreed.
                            ActiveTimeTracker.logEvent(false, TrackingEvent.FORWARD_RANDOM)
                        }
                        return true
                    }
                    R.id.menu_feed_save_to_device -> {
                        saveFeedToDevice(feed, forceMp3 = false)
                        return true
                    }
                    R.id.menu_feed_save_to_device_mp3 -> {
                        saveFeedToDevice(feed, forceMp3 = true)
                        return true
                    }
                    R.id.menu_feed_hide_battle -> {
                        if (feed is Battle) {
                            confirmHideBattle((feed as Battle))
                        }
                        return true
                    }
                    R.id.menu_feed_invite_delete -> {
                        if (feed is Invite) {
                            val invite = feed as Invite
                            confirmInviteAction((feed as Invite), 3)
                            val notExcluded = !AppSettings.isUserExcluded(invite.track?.user)
                            // Logs REJECT when the track's author is not excluded and DELETE
                            // otherwise, also before the dialog is answered.
                            ActiveTimeTracker.logEvent(notExcluded, if (notExcluded) TrackingEvent.REJECT else TrackingEvent.DELETE)
                        }
                        return true
                    }
                    R.id.menu_feed_invite_forward -> {
                        if (feed is Invite) {
                            val invite = feed as Invite
                            // Forwarding opens InviteHelper at once, with no confirmation. Only
                            // the invite id, the feat flag and the video flag are passed; the rest
                            // are empty strings or null.
                            InviteHelper.forward(
                                context, "", "", invite.inviteId, invite.isFeat,
                                invite.track?.isVideo == true, null, null, null, null, null
                            )
                            ActiveTimeTracker.logEvent(false, TrackingEvent.FORWARD)
                        }
                        return true
                    }
                    R.id.menu_feed_invite_take -> {
                        if (feed is Invite) {
                            acceptInvite((feed as Invite))
                            ActiveTimeTracker.logEvent(true, TrackingEvent.ACCEPT)
                        }
                        return true
                    }
                    R.id.menu_feed_pin -> {
                        // pinTrack itself ignores non-track feeds.
                        pinTrack(feed, FeedActionCallback(R.id.menu_feed_pin, feed))
                        return true
                    }
                }
                return false
            }
        })

        popup.show()
    }

    /**
     * Only photos and tracks have a warning text; any other feed returns without a dialog. Both
     * callbacks use menu_feed_delete, which FeedActionCallback maps to onFeedDeleted.
     */
    private fun confirmDeleteFeed(feed: Feed) {
        val warnTextId = when (feed) {
            is Photo -> R.string.delete_photo_warn
            is Track -> R.string.delete_confirm
            else -> return
        }
        DialogHelper.showChoiceDialog(context, warnTextId, R.string.delete, R.string.cancel, object : ConfirmCallback {
            override fun onConfirm(isOk: Boolean) {
                when (feed) {
                    is Photo -> {
                        deletePhoto2(feed, FeedActionCallback(R.id.menu_feed_delete, feed))
                    }
                    is Track -> {
                        deleteTrack(feed, FeedActionCallback(R.id.menu_feed_delete, feed))
                    }
                }

            }
        })
    }

    /**
     * Every save is confirmed first. The message formats R.string.save_confirm with the last path
     * segment of AppUtil.TEMP_RECORD_DIR_PATH.
     */
    private fun confirmSaveTrack(track: Track, forceMp3: Boolean) {
        val uri = Uri.fromFile(File(AppUtil.TEMP_RECORD_DIR_PATH))
        val fileName = uri?.lastPathSegment
        val message = ResourceHelper.getFormattedString(R.string.save_confirm, fileName)
        DialogHelper.showConfirmDialog(context, message, android.R.string.yes, android.R.string.no, object : ConfirmCallback {
            override fun onConfirm(isOk: Boolean) {
                saveTrackToDevice(track, forceMp3)
            }
        })
    }

    /**
     * Only mp3 exports are gated. A plain save, or any save by a subscriber, goes straight to
     * confirmation; a non-subscriber asking for mp3 goes through the ad or purchase path.
     */
    private fun saveTrackWithAdCheck(track: Track, forceMp3: Boolean) {
        if (forceMp3 && !SubscriptionManager.isSubscribed()) {
            showSuggestAdDialog(track, forceMp3)
        } else {
            confirmSaveTrack(track, forceMp3)
        }
    }

    /**
     * onRewarded continues this one save through confirmSaveTrack, and onFailed falls back to the
     * purchase popup. With ads disabled, AdManager is told no ad was available and the purchase
     * popup shows at once.
     */
    private fun showSuggestAdDialog(track: Track, forceMp3: Boolean) {
        val onActionSelectedListener = object : SuggestAdForFeatureBottomDialogFragment.OnActionSelectedListener() {
            override fun onRewarded() {
                confirmSaveTrack(track, forceMp3)
            }

            override fun onFailed() {
                showPurchaseDialog()
            }
        }
        if (AdManager.isEnabled()) {
            SuggestAdForBeatBottomDialogFragment.launcher.show(fragment.childFragmentManager, AdShowSection.SAVE_TO_MP3_PROFILE, onActionSelectedListener)
        } else {
            AdManager.onAdUnavailable(1)
            showPurchaseDialog()
        }
    }

    private fun showPurchaseDialog() {
        PurchaseBottomDialogFragment.showTrialPopup(fragment.childFragmentManager, IntentExtras.EXPORT_TRACK)
    }

    /**
     * Queues the work in SaveToDeviceService and returns at once; no ResultCallback is involved.
     */
    private fun saveTrackToDevice(track: Track, forceMp3: Boolean) {
        SaveToDeviceService.enqueue(track, forceMp3)
    }

    /**
     * Unlike the other server calls, this callback may be null. On failure it always shows the
     * fixed error text, whatever the server sent. The request uses uid, while the log prints
     * photoId.
     */
    private fun deletePhoto2(photo: Photo, btrResultCallback: ResultCallback?) {
        btrResultCallback?.onStart()
        Logger.log("Try to delete photo id = ${photo.photoId}")
        WebApiManager.getInstance().deletePhoto(photo.uid).enqueue(object : ApiCallback<Void>() {
            override fun onSuccess(model: Void?, response: ApiResponse<Void>) {
                Logger.log("Photo deleted successfully ")
                btrResultCallback?.onResult(true, Bundle().apply {
                    putString("EXTRA_SUCCESS_MESSAGE", ResourceHelper.getString(R.string.post_deleted_success))
                    putInt("EXTRA_ACTION_RES_ID", R.id.menu_feed_delete)
                })
            }

            override fun onError(response: ErrorResponse?, t: Throwable?) {
                btrResultCallback?.onResult(false, Bundle().apply {
                    putString("EXTRA_ERROR_MESSAGE", ResourceHelper.getString(R.string.post_delete_error))
                })
            }
        })
    }

    /**
     * The success bundle carries menu_feed_track_delete, while the wrapping FeedActionCallback was
     * built with menu_feed_delete. Both ids lead to onFeedDeleted.
     */
    private fun deleteTrack(track: Track, resultCallback: ResultCallback) {
        resultCallback.onStart()
        Logger.log("Try to delete track id = ${track.trackId}")
        WebApiManager.getInstance().trackDelete(track.trackId).enqueue(object : ApiCallback<Void>() {
            override fun onSuccess(model: Void?, response: ApiResponse<Void>) {
                Logger.log("Track deleted successfully ")
                resultCallback.onResult(true, Bundle().apply {
                    putString("EXTRA_SUCCESS_MESSAGE", ResourceHelper.getString(R.string.delete_track_success))
                    putInt("EXTRA_ACTION_RES_ID", R.id.menu_feed_track_delete)
                })
            }

            override fun onError(response: ErrorResponse?, t: Throwable?) {
                resultCallback.onResult(false, Bundle().apply {
                    putString("EXTRA_ERROR_MESSAGE", ResourceHelper.getString(R.string.delete_track_error))
                })
            }
        })
    }

    /**
     * Sends visibility false for the battle's id. On failure, the server's userMsg is used when it
     * is not empty; otherwise a fixed text is shown.
     */
    private fun hideBattle(battle: Battle, resultCallback: ResultCallback) {
        resultCallback.onStart()
        WebApiManager.getInstance().changeBattleVisibility(battle.battleId, false).enqueue(object : ApiCallback<Void>() {
            override fun onSuccess(model: Void?, response: ApiResponse<Void>) {
                Logger.log("Track hidden successfully ")
                resultCallback.onResult(true, Bundle().apply {
                    putString("EXTRA_SUCCESS_MESSAGE", ResourceHelper.getString(R.string.battle_hidden_success))
                    putInt("EXTRA_ACTION_RES_ID", R.id.menu_feed_hide_battle)
                })
            }

            override fun onError(response: ErrorResponse?, t: Throwable?) {
                resultCallback.onResult(false, Bundle().apply {
                    putString("EXTRA_ERROR_MESSAGE", if (response != null && !TextUtils.isEmpty(response.userMsg)) response.userMsg else ResourceHelper.getString(R.string.battle_hidden_fail))
                })
            }
        })
    }

    /**
     * Start and result always reach the outer resultCallback first, failures included. Only a
     * success produces a feedListener event, chosen by the id given here rather than the id in the
     * bundle. The casts to Battle and Invite rely on each caller pairing those ids with a matching
     * feed.
     */
    inner class FeedActionCallback(private val resourceIdAction: Int, private val feed: Feed) : ResultCallback {

        override fun onStart() {
            resultCallback?.onStart()
        }

        override fun onResult(success: Boolean, bundle: Bundle?) {
            resultCallback?.onResult(success, bundle)

            if (!success) return

            when (resourceIdAction) {
                R.id.menu_feed_pin -> {
                    // Pinning reports the server's feed from the bundle rather than the captured
                    // one; a missing parcel skips the listener.
                    val pinnedFeed = bundle?.getParcelable<Feed>("EXTRA_FEED") ?: return
                    feedListener?.onFeedPinned(pinnedFeed)
                }
                R.id.menu_feed_delete, R.id.menu_feed_track_delete -> {
                    feedListener?.onFeedDeleted(feed)
                }
                R.id.menu_feed_save_to_device, R.id.menu_feed_save_to_device_mp3 -> {
                    feedListener?.onSaveCompleted()
                }
                R.id.menu_feed_hide_battle -> {
                    feedListener?.onBattleHidden(feed as Battle)
                }
                R.id.menu_feed_invite_delete -> {
                    feedListener?.onInviteDeleted(feed as Invite)
                }
                R.id.menu_feed_invite_random -> {
                    feedListener?.onRandomInviteForwarded()
                }
            }
        }
    }
}
