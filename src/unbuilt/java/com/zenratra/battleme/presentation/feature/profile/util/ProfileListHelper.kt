/*
 * Builds the per-item popup menu for a profile's feed list and carries out the action the user
 * picks from it. showFeedMenu decides which items are visible from the item's type, from whether
 * the shown profile (currentUserId) belongs to the signed-in user, and from who owns the content.
 * A click then leads to a confirmation dialog, an ad or paywall step, a navigation callback, or a
 * server request. Each server request reports back through a small ApiCallback class that packs a
 * result Bundle and passes it to a FeedActionCallback. That callback forwards start and completion
 * to the constructor's actionCallback and, on success only, tells the FeedActionListener what
 * changed.
 */
package com.zenratra.battleme.presentation.feature.profile.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import com.zenratra.battleme.R
import com.zenratra.battleme.data.network.WebApiManager
import com.zenratra.battleme.data.service.SaveToDeviceService
import com.zenratra.battleme.domain.model.Battle
import com.zenratra.battleme.domain.model.Invite
import com.zenratra.battleme.domain.model.Photo
import com.zenratra.battleme.domain.model.Track
import com.zenratra.battleme.domain.model.news.Feed
import com.zenratra.battleme.domain.model.news.canBePinned
import com.zenratra.battleme.domain.model.news.isMine
import com.zenratra.battleme.domain.model.news.isPinned
import com.zenratra.battleme.domain.model.rest.request.UpdatePinnedValueUserRequest
import com.zenratra.battleme.domain.model.rest.response.ErrorResponse
import com.zenratra.battleme.presentation.base.BillingFragment
import com.zenratra.battleme.presentation.base.dialog.PurchaseBottomDialogFragment
import com.zenratra.battleme.presentation.base.dialog.SuggestAdForFeatureBottomDialogFragment
import com.zenratra.battleme.presentation.feature.studio.EditTrackInfoActivity
import com.zenratra.battleme.presentation.feature.studio.beat.beat.SuggestAdForBeatBottomDialogFragment
import com.zenratra.battleme.shared.analytics.model.PaywallSection
import java.io.File
import unnamed.ActionCallback
import unnamed.AnalyticsAction
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AppLogger
import unnamed.AppSettings
import unnamed.ComplaintReporter
import unnamed.ConfirmCallback
import unnamed.ContentType
import unnamed.DialogHelper
import unnamed.FeatureConfig
import unnamed.FeedNavigator
import unnamed.InviteActionsMenu
import unnamed.InviteForwarder
import unnamed.PaywallManager
import unnamed.PermissionHelper
import unnamed.SessionManager
import unnamed.StoragePaths
import unnamed.StringResources
import unnamed.SuggestAdSource
import unnamed.TrackingManager
import unnamed.UnitValue
import unnamed.UrlUtils

/**
 * currentUserId is the id of the profile being shown, not necessarily the signed-in user; it is
 * compared with SessionManager.getUserId() throughout to tell own-profile views from others. Both
 * callbacks are optional, so every notification is null-safe and silently skipped when absent.
 */
class ProfileListHelper(
    private val mBillingFragment: BillingFragment,
    private var currentUserId: Int,
    private val actionCallback: ActionCallback?,
    private val listener: FeedActionListener?
) {

    /**
     * Read once when the helper is built, so it keeps whatever activity, possibly null, the
     * fragment had at that moment rather than following later attach or detach.
     */
    val context: Context? = mBillingFragment.activity

    fun handleFeedClick(feed: Feed) {
        listener?.onFeedClick(feed)
    }

    /**
     * With an ad available, a successful ad continues to the normal save confirmation and a failed
     * one falls back to the export paywall. Without an ad, the paywall opens at once after asking
     * PaywallManager to prepare.
     */
    private fun showSaveAdSuggestion(track: Track, isMp3: Boolean) {
        if (PaywallManager.isAvailable()) {
            val fragmentManager = mBillingFragment.childFragmentManager
            SuggestAdForBeatBottomDialogFragment.show(fragmentManager, SuggestAdSource.SAVE_TO_MP3_PROFILE, object : SuggestAdForFeatureBottomDialogFragment.OnActionSelectedListener {
                override fun onSucceeded() {
                    confirmSaveTrack(track, isMp3)
                }

                override fun onFailed() {
                    showExportPaywall()
                }
            })
        } else {
            PaywallManager.prepare(1)
            showExportPaywall()
        }
    }

    /**
     * Gate for saving. Non-mp3 saves and mp3 saves when AppSettings allows them go straight to
     * confirmation; only an mp3 save that is not allowed goes through the ad or paywall step. For
     * example, isMp3=true with isMp3Allowed=false leads to showSaveAdSuggestion.
     */
    private fun saveTrackWithCheck(track: Track, isMp3: Boolean) {
        if (!isMp3 || AppSettings.isMp3Allowed) {
            confirmSaveTrack(track, isMp3)
        } else {
            showSaveAdSuggestion(track, isMp3)
        }
    }

    /**
     * The prompt names only the last path segment of the app's storage directory, not the full
     * path. Whatever the dialog reports, confirming hands the track to SaveToDeviceService.
     */
    private fun confirmSaveTrack(track: Track, isMp3: Boolean) {
        val uri = Uri.fromFile(File(StoragePaths.DIR_BATTLE_ME))
        val dir = uri?.lastPathSegment
        DialogHelper.showConfirm(context, StringResources.format(R.string.save_confirm, dir),
            android.R.string.yes, android.R.string.no, object : ConfirmCallback {
                override fun onConfirm(success: Boolean) {
                    saveTrackToDevice(track, isMp3)
                }
            })
    }

    /**
     * Returns without doing anything when PermissionHelper reports the permission is missing, so
     * the user must choose the menu item again after granting it. Analytics are recorded before
     * the mp3 gate, so an event is logged even if the save later stops at the paywall.
     */
    private fun saveFeedToDevice(feed: Feed, isMp3: Boolean) {
        if (!PermissionHelper.checkPermission(context as? Activity, mBillingFragment)) return

        // An mp3 save is always logged as a solo event, whatever the content type passed in.
        val contentTypeHandler = { type: ContentType ->
            if (isMp3) {
                TrackingManager.trackSolo(true)
            } else {
                TrackingManager.trackContent(type)
            }
        }

        when (feed) {
            is Track -> {
                contentTypeHandler(ContentType.SOLO)
                saveTrackWithCheck(feed, isMp3)
            }
            is Battle -> {
                val type = if (feed.isFeat) ContentType.COLLAB else ContentType.BATTLE
                contentTypeHandler(type)
                // Only the signed-in user's own tracks in the battle are saved. Each one runs its
                // own gate and confirmation, so a battle with two of the user's tracks shows two
                // prompts.
                feed.tracks.forEach { track ->
                    if (track.user?.userId == SessionManager.getUserId()) {
                        saveTrackWithCheck(track, isMp3)
                    }
                }
            }
        }
    }

    fun notifyFeedEdit(feed: Feed) {
        listener?.onFeedEdit(feed)
    }

    fun openFeed(feed: Feed) {
        FeedNavigator.open(context, feed)
    }

    /**
     * Logs the invite id and then passes the invite to the listener, which handles the accept
     * flow.
     */
    private fun notifyInvite(invite: Invite) {
        AppLogger.log("inviteId=" + invite.inviteId)
        listener?.onInviteAction(invite)
    }

    /**
     * Opens the purchase sheet for the track-export section in the fragment's child fragment
     * manager, so it is tied to the fragment's lifecycle.
     */
    private fun showExportPaywall() {
        val fragmentManager = mBillingFragment.childFragmentManager
        PurchaseBottomDialogFragment.show(fragmentManager, PaywallSection.EXPORT_TRACK)
    }

    /**
     * Later showFeedMenu calls and invite confirmations compare against the new id; menus already
     * open keep the visibility they were built with.
     */
    fun setCurrentUserId(currentUserId: Int) {
        this.currentUserId = currentUserId
    }

    /**
     * Does nothing for items that cannot be pinned, and then onStart is never called either. The
     * request asks for the opposite of the current pinned flag; the local flag is flipped only
     * once the server reports success, in PinFeedCallback.
     */
    private fun togglePin(feed: Feed, callback: ActionCallback) {
        if (!feed.canBePinned) return
        callback.onStart()
        WebApiManager.getInstance().updatePinnedValueForUserContent(
            SessionManager.getUserId(),
            UpdatePinnedValueUserRequest(feed.uid, !feed.isPinned)
        ).enqueue(PinFeedCallback(feed, callback))
    }

    // command 2 forwards the invite to a random opponent, command 3 deletes it
    private fun confirmInviteAction(invite: Invite, command: Int) {
        // Any other command returns before a dialog is shown.
        val message: Int = when (command) {
            2 -> R.string.forward_invite_confirm
            3 -> R.string.delete_invite_confirm
            else -> return
        }
        DialogHelper.showAlert(context, message, if (command == 2)
            R.string.forward_invite else R.string.delete, R.string.cancel, object : ConfirmCallback {
            override fun onConfirm(success: Boolean) {
                // The menu work runs only when the captured context is a FragmentActivity;
                // otherwise confirming has no effect.
                if (context is FragmentActivity) {
                    val inviteActionsMenu = InviteActionsMenu(mBillingFragment)
                    // The invite counts as the user's own only when the profile shown is the
                    // signed-in user's.
                    inviteActionsMenu.setOwnInvite(currentUserId == SessionManager.getUserId())
                    when (command) {
                        2 -> {
                            inviteActionsMenu.setAction(FeedActionCallback(R.id.menu_feed_invite_random, invite))
                            inviteActionsMenu.setInviteId(invite.inviteId)
                            inviteActionsMenu.setForward(true)
                            inviteActionsMenu.show()
                        }
                        3 -> {
                            inviteActionsMenu.setAction(FeedActionCallback(R.id.menu_feed_invite_delete, invite))
                            inviteActionsMenu.delete(invite)
                        }
                    }
                }
            }
        })
    }

    /**
     * Hiding starts only after the user confirms; the FeedActionCallback later reports
     * onBattleHidden to the listener.
     */
    private fun confirmHideBattle(battle: Battle) {
        DialogHelper.showAlertWithKeep(context, R.string.dialog_battle_hide,
            R.string.hide, R.string.keep,
            false, object : ConfirmCallback {
                override fun onConfirm(success: Boolean) {
                    hideBattle(battle, FeedActionCallback(R.id.menu_feed_hide_battle, battle))
                }
            })
    }

    /**
     * v is the view the popup is attached to, while anchor is passed on to the listener only for
     * add-to-playlist. Items start from the XML menu's default visibility and each branch below
     * only toggles the ones it needs.
     */
    fun showFeedMenu(v: View, feed: Feed, anchor: View?) {
        val popup = PopupMenu(context, v)
        popup.menuInflater.inflate(R.menu.menu_feed_context, popup.menu)

        // Set only for invites and only when the shown profile is the signed-in user's; it unlocks
        // the forward and random-opponent items.
        var isCurrentUser = false
        if (feed is Invite) {
            val targetUser = feed.targetUser
            val sendToUser = feed.track?.user
            // Either side of the invite may delete it: the sender, as the owner of the invite's
            // track, or the user it targets.
            if (sendToUser?.userId == SessionManager.getUserId() || targetUser?.userId == SessionManager.getUserId()) {
                popup.menu.findItem(R.id.menu_feed_invite_delete).apply { isVisible = true }
            }

            // Invites with a target cannot be reported. If the shown profile is the target's and
            // the viewer is that user, they can take the invite. Example: viewer 7 on profile 7
            // with an invite targeting 9 does not match the first case, matches the second, and so
            // sets isCurrentUser.
            targetUser?.let {
                popup.menu.findItem(R.id.menu_feed_complain).apply { isVisible = false }
                when {
                    currentUserId == it.userId -> {
                        if (currentUserId == SessionManager.getUserId()) {
                            popup.menu.findItem(R.id.menu_feed_invite_take).apply { isVisible = true }
                        }
                    }
                    currentUserId == SessionManager.getUserId() -> {
                        isCurrentUser = true
                    }
                }
            } ?: let {
                // An invite without a target counts as the user's own only on their own profile.
                if (currentUserId == SessionManager.getUserId()) {
                    isCurrentUser = true
                }
            }

            // An invite whose target is the "random_battle" user shows only forward; every other
            // own invite shows both forward and send-to-random.
            if (isCurrentUser) {
                when {
                    targetUser != null && targetUser.userName == "random_battle" -> {
                        // invite already sent to a random opponent
                        if (targetUser.userName == "random_battle") {
                            popup.menu.findItem(R.id.menu_feed_invite_forward).isVisible = true
                        } else {
                            popup.menu.findItem(R.id.menu_feed_invite_random).isVisible = true
                        }
                    }
                    else -> {
                        popup.menu.findItem(R.id.menu_feed_invite_forward).isVisible = true
                        popup.menu.findItem(R.id.menu_feed_invite_random).isVisible = true
                    }
                }
            }
        } else if (feed is Track) {
            // Owner items appear only when the viewer is on their own profile and also owns the
            // track.
            if (currentUserId == SessionManager.getUserId() && feed.user?.userId == SessionManager.getUserId()) {
                popup.menu.findItem(R.id.menu_feed_track_delete).apply { isVisible = true }
                popup.menu.findItem(R.id.menu_feed_complain).apply { isVisible = false }

                // isMp3 is true only when the value from UrlUtils.getFileName equals "mp3"
                // ignoring case, e.g. "MP3". In that case the separate mp3 item is hidden and the
                // plain save item stays visible even when the mp3-only feature flag is on.
                val fileName = UrlUtils.getFileName(feed.url)
                val isMp3 = "mp3".equals(fileName, ignoreCase = true)
                popup.menu.findItem(R.id.menu_feed_save_to_device).apply {
                    title = StringResources.get(R.string.save_text) + " (" + fileName + ")"
                    isVisible = isMp3 || !FeatureConfig.SAVE_TO_DEVICE_MP3_ONLY.isEnabled
                }
                popup.menu.findItem(R.id.menu_feed_save_to_device_mp3).apply {
                    title = StringResources.get(R.string.save_text) + " (mp3)"
                    isVisible = !isMp3
                }

                // The title shows the action that a click will perform, so a pinned post reads as
                // unpin.
                popup.menu.findItem(R.id.menu_feed_pin).apply {
                    title = StringResources.get(if (feed.isPinned) R.string.menu_unpin_this_post else R.string.menu_pin_this_post)
                    isVisible = true
                }

                // Statistics appear only for the user's own posts that carry a non-empty
                // statistics URL; the item is optional in the menu, hence the safe call.
                popup.menu.findItem(R.id.menu_view_statistics)?.apply {
                    isVisible = if (feed.isMine && !feed.statisticsUrl.isNullOrEmpty()) true else false
                }

                popup.menu.findItem(R.id.menu_feed_edit).apply { isVisible = true }
            }
        } else if (feed is Photo) {
            if (feed.user?.userId == SessionManager.getUserId()) {
                popup.menu.findItem(R.id.menu_feed_complain)?.apply { isVisible = false }
                popup.menu.findItem(R.id.menu_feed_delete)?.apply { isVisible = true }

                popup.menu.findItem(R.id.menu_feed_pin)?.apply {
                    title = StringResources.get(if (feed.isPinned) R.string.menu_unpin_this_post else R.string.menu_pin_this_post)
                    isVisible = true
                }
            }
        } else if (feed is Battle) {
            // Runs for each of the user's tracks in the battle, so with several matches the last
            // one sets the file name in the save title.
            if (currentUserId == SessionManager.getUserId()) {
                feed.tracks.forEach {
                    if (it.user?.userId == currentUserId) {
                        popup.menu.findItem(R.id.menu_feed_complain).apply { isVisible = false }

                        popup.menu.findItem(R.id.menu_feed_hide_battle).apply { isVisible = true }

                        val fileName = UrlUtils.getFileName(it.url)
                        val isMp3 = "mp3".equals(UrlUtils.getFileName(it.url), ignoreCase = true)

                        // Unlike the Track branch, this save item ignores the mp3-only feature
                        // flag.
                        popup.menu.findItem(R.id.menu_feed_save_to_device).apply {
                            title = StringResources.get(R.string.save_text) + " (" + fileName + ")"
                            isVisible = true
                        }
                        popup.menu.findItem(R.id.menu_feed_save_to_device_mp3).apply {
                            title = StringResources.get(R.string.save_text) + " (mp3)"
                            isVisible = !isMp3
                        }

                        popup.menu.findItem(R.id.menu_feed_pin).apply {
                            title = StringResources.get(if (feed.isPinned) R.string.menu_unpin_this_post else R.string.menu_pin_this_post)
                            isVisible = true
                        }

                    }
                }
            }
        }

        // Offered for any non-video track, whatever its owner or the profile shown.
        popup.menu.findItem(R.id.menu_add_to_playlist)?.apply {
            isVisible = feed is Track && !feed.isVideo
        }

        // Handled ids return true so the popup treats the click as consumed; unknown ids return
        // false.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_feed_save_to_device -> {
                    saveFeedToDevice(feed, false)
                    true
                }
                R.id.menu_feed_save_to_device_mp3 -> {
                    saveFeedToDevice(feed, true)
                    true
                }
                R.id.menu_view_statistics -> {
                    listener?.onStatisticsClick(feed)
                    true
                }
                R.id.menu_add_to_playlist -> {
                    listener?.onFeedMenuClick(anchor, feed)
                    true
                }
                // Reporting an invite is tracked as an expert event when the invite's track user
                // is not the signed-in user.
                R.id.menu_feed_complain -> {
                    ComplaintReporter.report(context, feed.uid)
                    if (feed is Invite) {
                        val isExpert = !SessionManager.containsCurrentUser(feed.track?.user)
                        TrackingManager.trackInvites(isExpert, AnalyticsAction.REPORT)
                    }
                    true
                }
                R.id.menu_feed_hide_battle -> {
                    if (feed is Battle) confirmHideBattle(feed)
                    true
                }
                R.id.menu_feed_invite_take -> {
                    if (feed is Invite) {
                        notifyInvite(feed)
                        TrackingManager.trackInvites(true, AnalyticsAction.ACCEPT)
                    }
                    true
                }
                // Analytics for this and the delete item are recorded on selection, before the
                // confirmation dialog, so they are logged even if the user cancels.
                R.id.menu_feed_invite_random -> {
                    if (feed is Invite) {
                        confirmInviteAction(feed, 2)
                        TrackingManager.trackInvites(false, AnalyticsAction.FORWARD_RANDOM)
                    }
                    true
                }
                R.id.menu_feed_invite_forward -> {
                    if (feed is Invite) {
                        InviteForwarder.forward(context, "", "", feed.inviteId, feed.isFeat, feed.track?.isVideo == true, null, null, null, null, null)
                        TrackingManager.trackInvites(false, AnalyticsAction.FORWARD)
                    }
                    true
                }
                // Deleting someone else's invite is tracked as a reject and deleting one's own as
                // a delete, using the same expert test as reporting.
                R.id.menu_feed_invite_delete -> {
                    if (feed is Invite) {
                        confirmInviteAction(feed, 3)

                        val isExpert = !SessionManager.containsCurrentUser(feed.track?.user)
                        val action = if (isExpert) AnalyticsAction.REJECT else AnalyticsAction.DELETE
                        TrackingManager.trackInvites(isExpert, action)
                    }
                    true
                }
                // Pin and unpin share this id; togglePin picks the direction from the item's
                // current flag.
                R.id.menu_feed_pin -> {
                    togglePin(feed, FeedActionCallback(R.id.menu_feed_pin, feed))
                    true
                }
                R.id.menu_feed_track_delete, R.id.menu_feed_delete -> {
                    when (feed) {
                        is Track -> confirmDeleteFeed(feed)
                        is Photo -> confirmDeleteFeed(feed)
                    }
                    true
                }
                // Only tracks can be edited, and only while the fragment is attached. A missing
                // context makes the listener return false instead of crashing.
                R.id.menu_feed_edit -> {
                    if (feed is Track && mBillingFragment.isAdded) {
                        val ctx = context ?: return@setOnMenuItemClickListener false
                        val intent = EditTrackInfoActivity.getIntent(ctx, feed)
                        // The result comes back to the fragment's onActivityResult with request
                        // code 111, so the fragment must check that same code.
                        mBillingFragment.startActivityForResult(intent, 111)
                    }
                    true
                }
                else -> false
            }
        }
        popup.show()
    }

    /**
     * Only photos and tracks have a delete message; any other type returns without showing a
     * dialog.
     */
    private fun confirmDeleteFeed(feed: Feed) {
        val messageResId: Int = when (feed) {
            is Photo -> R.string.delete_photo_warn
            is Track -> R.string.delete_confirm
            else -> return
        }

        // Both types use R.id.menu_feed_delete as the callback action id, so a successful delete
        // of either one reaches onFeedDeleted.
        DialogHelper.showAlert(context, messageResId, R.string.delete, R.string.cancel, object : ConfirmCallback {
            override fun onConfirm(success: Boolean) {
                if (feed is Photo) deletePhoto2(feed, FeedActionCallback(R.id.menu_feed_delete, feed))
                if (feed is Track) deleteTrack(feed, FeedActionCallback(R.id.menu_feed_delete, feed))
            }
        })
    }

    /**
     * onStart is called before the request is queued, so the caller can show progress until
     * DeletePhotoCallback completes. The photo id is only logged; the request uses the feed uid.
     */
    private fun deletePhoto2(photo: Photo, actionCallback: ActionCallback) {
        actionCallback.onStart()
        AppLogger.log("Try to delete photo id = " + photo.photoId)
        WebApiManager.getInstance().deletePhoto(photo.uid).enqueue(DeletePhotoCallback(actionCallback))
    }

    private fun deleteTrack(track: Track, actionCallback: ActionCallback) {
        actionCallback.onStart()
        AppLogger.log("Try to delete track id = " + track.trackId)
        WebApiManager.getInstance().trackDelete(track.trackId).enqueue(DeleteTrackCallback(actionCallback))
    }

    /**
     * Hands the track to the service; nothing here waits for the result or reports it back.
     */
    private fun saveTrackToDevice(track: Track, isMp3: Boolean) {
        SaveToDeviceService.save(track, isMp3)
    }

    /**
     * Sends visibility false for the battle, which hides it rather than deleting it.
     */
    private fun hideBattle(battle: Battle, callback: ActionCallback) {
        callback.onStart()
        WebApiManager.getInstance().changeBattleVisibility(battle.battleId, false).enqueue(HideBattleCallback(callback))
    }

    /**
     * Holds the same Feed object the menu used, so flipping isPinned on success also updates the
     * item the list is showing.
     */
    private class PinFeedCallback(val feed: Feed, private val callback: ActionCallback) : ApiCallback<UnitValue>() {
        override fun onFailure(errorResponse: ErrorResponse?, t: Throwable?) {
            // Shows the server's message when one is present, otherwise a general error; only a
            // null message falls back.
            Bundle().apply {
                putString("EXTRA_ERROR_MESSAGE", errorResponse?.userMsg ?: StringResources.get(R.string.error_general))
            }.also { callback.onComplete(false, it) }
        }

        /**
         * The flipped feed goes into the bundle under EXTRA_FEED, which FeedActionCallback reads
         * to call onFeedPinned. Example: isPinned false, request sent with true, flag becomes
         * true, and the next menu reads unpin.
         */
        override fun onSuccess(testContent: UnitValue?, response: ApiResponse<UnitValue>) {
            feed.isPinned = !feed.isPinned
            Bundle().apply {
                putInt("EXTRA_ACTION_RES_ID", R.id.menu_feed_pin)
                putParcelable("EXTRA_FEED", feed)
            }.also { callback.onComplete(true, it) }
        }
    }

    /**
     * Failure always shows a fixed message and ignores the server's error text.
     */
    private class DeletePhotoCallback(private val callback: ActionCallback) : ApiCallback<Void>() {
        override fun onFailure(errorResponse: ErrorResponse?, t: Throwable?) {
            Bundle().apply {
                putString("EXTRA_ERROR_MESSAGE", StringResources.get(R.string.post_delete_error))
            }.also { callback.onComplete(false, it) }
        }

        override fun onSuccess(aVoid: Void?, response: ApiResponse<Void>) {
            AppLogger.log("Photo deleted successfully ")
            Bundle().apply {
                putString("EXTRA_SUCCESS_MESSAGE", StringResources.get(R.string.post_deleted_success))
                putInt("EXTRA_ACTION_RES_ID", R.id.menu_feed_delete)
            }.also { callback.onComplete(true, it) }
        }
    }

    /**
     * On success the bundle names R.id.menu_feed_track_delete, while the FeedActionCallback built
     * in confirmDeleteFeed dispatches on its own id, R.id.menu_feed_delete.
     */
    private class DeleteTrackCallback(private val callback: ActionCallback) : ApiCallback<Void>() {
        override fun onFailure(errorResponse: ErrorResponse?, t: Throwable?) {
            Bundle().apply {
                putString("EXTRA_ERROR_MESSAGE", StringResources.get(R.string.delete_track_error))
            }.also { callback.onComplete(false, it) }
        }

        override fun onSuccess(aVoid: Void?, response: ApiResponse<Void>) {
            AppLogger.log("Track deleted successfully ")
            Bundle().apply {
                putString("EXTRA_SUCCESS_MESSAGE", StringResources.get(R.string.delete_track_success))
                putInt("EXTRA_ACTION_RES_ID", R.id.menu_feed_track_delete)
            }.also { callback.onComplete(true, it) }
        }
    }

    /**
     * Reports the result of hiding a battle, with the same bundle keys the other callbacks use.
     */
    private class HideBattleCallback(private val callback: ActionCallback) : ApiCallback<Void>() {
        override fun onFailure(errorResponse: ErrorResponse?, t: Throwable?) {
            Bundle().apply {
                // Unlike PinFeedCallback, an empty server message is also treated as missing here.
                putString("EXTRA_ERROR_MESSAGE",
                    errorResponse?.takeIf { !TextUtils.isEmpty(it.userMsg) }?.userMsg ?: StringResources.get(R.string.battle_hidden_fail))
            }.also { callback.onComplete(false, it) }
        }

        override fun onSuccess(aVoid: Void?, response: ApiResponse<Void>) {
            AppLogger.log("Track hidden successfully ")
            Bundle().apply {
                putString("EXTRA_SUCCESS_MESSAGE", StringResources.get(R.string.battle_hidden_success))
                putInt("EXTRA_ACTION_RES_ID", R.id.menu_feed_hide_battle)
            }.also { callback.onComplete(true, it) }
        }
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it uses.
     */
    interface FeedActionListener {
        fun onFeedClick(feed: Feed) {}

        fun onFeedMenuClick(anchor: View?, feed: Feed) {}

        fun onStatisticsClick(feed: Feed) {}

        fun onFeedEdit(feed: Feed) {}

        fun onFeedDeleted(feed: Feed) {}

        fun onInviteAction(invite: Invite?) {}

        fun onFeedPinned(feed: Feed) {}

        fun onSaveToDevice() {}

        fun onRandomInvite() {}

        fun onInviteDeleted(invite: Invite?) {}

        fun onBattleHidden(battle: Battle) {}
    }

    /**
     * Inner class so it can reach the helper's actionCallback and listener. actionId selects the
     * listener event and mFeed is the item reported back, except for pin, which reads the feed
     * from the bundle.
     */
    inner class FeedActionCallback(private val actionId: Int, private val mFeed: Feed) : ActionCallback {
        override fun onStart() {
            actionCallback?.onStart()
        }

        /**
         * The outer callback always gets the result, failures included, so it can close progress
         * and show messages; listener events fire only on success.
         */
        override fun onComplete(success: Boolean, data: Bundle?) {
            actionCallback?.onComplete(success, data)
            if (!success) return
            when (actionId) {
                R.id.menu_feed_save_to_device -> {
                    listener?.onSaveToDevice()
                }
                R.id.menu_feed_save_to_device_mp3 -> {
                    listener?.onSaveToDevice()
                }
                // If the bundle carries no feed, the listener is not told about the pin change.
                R.id.menu_feed_pin -> {
                    val feed = data?.getParcelable<Feed>("EXTRA_FEED")
                    if (feed != null) {
                        listener?.onFeedPinned(feed)
                    }
                }
                // mFeed is the original item from the menu; for invite delete and battle hide it
                // is cast, which relies on the matching type having been passed in.
                R.id.menu_feed_delete -> {
                    listener?.onFeedDeleted(mFeed)
                }
                R.id.menu_feed_invite_random -> {
                    listener?.onRandomInvite()
                }
                R.id.menu_feed_invite_delete -> {
                    listener?.onInviteDeleted(mFeed as Invite)
                }
                R.id.menu_feed_hide_battle -> {
                    listener?.onBattleHidden(mFeed as Battle)
                }

                // Same listener event as the generic delete id.
                R.id.menu_feed_track_delete -> {
                    listener?.onFeedDeleted(mFeed)
                }
            }
        }
    }

}
