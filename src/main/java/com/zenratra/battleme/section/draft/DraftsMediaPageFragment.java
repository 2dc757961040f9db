/*
 * Shows the media drafts returned by DatabaseManager.getDrafts(false) in the list built by
 * DraftsPageFragment, and turns taps and menu picks into playback, export, share, edit, lyrics,
 * delete and hand-off actions. Adapter and menu callbacks reach the instance methods through the
 * static invoke* entry points. Audio drafts play through the shared PlayerManager, while video
 * drafts open VideoPlayerActivity. The onPlayback* callbacks keep currentDraft and the adapter's
 * playing flag in step with the player. Export runs in order through the login check, the storage
 * permission, then premium or a rewarded ad, then a confirm dialog, then SaveToDeviceService.
 */
package com.zenratra.battleme.section.draft;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.studio.EditTrackInfoActivity;
import com.zenratra.battleme.section.studio.beat.beat.SuggestAdForBeatBottomDialogFragment;
import com.zenratra.battleme.section.video.preview.VideoPlayerActivity;
import com.zenratra.battleme.service.SaveToDeviceService;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.base.dialog.SuggestAdForFeatureBottomDialogFragment;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.model.PlaybackItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import unnamed.AdShowSection;
import unnamed.AppConfig;
import unnamed.AppUtil;
import unnamed.Analytics;
import unnamed.AuthHelper;
import unnamed.DatabaseManager;
import unnamed.DialogListener;
import unnamed.DialogUtil;
import unnamed.DraftAction;
import unnamed.DraftsAdapter;
import unnamed.MediaDraftsAdapter;
import unnamed.IntentExtras;
import unnamed.PermissionHelper;
import unnamed.PlayerManager;
import unnamed.PremiumHelper;
import unnamed.RewardedAdManager;
import unnamed.ShareHelper;
import unnamed.ShareType;
import com.zenratra.battleme.util.StringUtil;
import unnamed.ToastUtil;
import unnamed.TrackSourceType;
import unnamed.UserManager;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import kotlin.jvm.internal.Intrinsics;

public final class DraftsMediaPageFragment extends DraftsPageFragment {

    /**
     * The draft the list currently treats as loaded in the player. togglePlayback checks a tap
     * against it. Play, resume, start and pause set it; stop clears it.
     */
    public DraftItem currentDraft;

    public HashMap viewCache;

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public DraftsAdapter createAdapter() {
        // The flag comes from the ARG_USE_FOR_SOMETHING argument that Factory.create stores; what
        // it changes is up to MediaDraftsAdapter.
        MediaDraftsAdapter adapter = new MediaDraftsAdapter(shouldUseForSomething());
        adapter.setListener(new MediaDraftsAdapter.OnItemActionListener() {
            @Override
            public void onPlayClick(View view, DraftItem draftItem) {
                if (draftItem != null) {
                    invokePlay(DraftsMediaPageFragment.this, draftItem);
                }
            }

            @Override
            public void onDraftClick(DraftItem draft) {
                // A tap on a row does something only when this page sits inside a DraftsFragment.
                // It passes false for all three flags, where useAsSolo sets the third and
                // useInBattle sets the first or second.
                Fragment fragment = DraftsMediaPageFragment.this.getParentFragment();
                if (!(fragment instanceof DraftsFragment)) {
                    fragment = null;
                }
                DraftsFragment draftsFragment = (DraftsFragment) fragment;
                if (draftsFragment != null) {
                    DraftsFragment.applyDraftFromDialog(draftsFragment, draft, false, false, false, 14, null);
                }
            }

            @Override
            public void onMoreClick(View view, DraftItem draftItem) {
                if (draftItem != null) {
                    invokeShowMenu(DraftsMediaPageFragment.this, view, draftItem);
                }
            }
        });
        return adapter;
    }

    @Override
    public DraftSection getDraftSection() {
        return DraftSection.MEDIA;
    }

    @Override
    public String getEmptyText() {
        return StringUtil.getString(R.string.empty_text_draft_media);
    }

    @Override
    public List<DraftItem> loadDrafts() {
        // Called by reloadData on an executor thread, so it runs off the main thread and must not
        // touch views.
        List<DraftItem> drafts = DatabaseManager.getInstance().getDrafts(false);
        return drafts;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onPlaybackPause(PlaybackItem playbackItem) {
        // After a pause currentDraft keeps the paused draft, so the next tap on the same draft
        // resumes it in place.
        super.onPlaybackPause(playbackItem);
        if (playbackItem != null) {
            DraftItem draft = playbackItem.getDraft();
            if (draft != null) {
                updateDraftState(draft, false);
            }
        }
        this.currentDraft = playbackItem != null ? playbackItem.getDraft() : null;
    }

    @Override
    public void onPlaybackPlay(PlaybackItem playbackItem) {
        // The play and resume events mark the row as playing. A start event marks it as not
        // playing, so after a start the row shows playing only once a play or resume event
        // follows.
        super.onPlaybackPlay(playbackItem);
        if (playbackItem != null) {
            DraftItem draft = playbackItem.getDraft();
            if (draft != null) {
                updateDraftState(draft, true);
            }
        }
        // A PlaybackItem that has no draft leaves currentDraft null, so the next tap on any draft
        // starts it fresh through startPlayback.
        this.currentDraft = playbackItem != null ? playbackItem.getDraft() : null;
    }

    @Override
    public void onPlaybackResume(PlaybackItem playbackItem) {
        super.onPlaybackResume(playbackItem);
        if (playbackItem != null) {
            DraftItem draft = playbackItem.getDraft();
            if (draft != null) {
                updateDraftState(draft, true);
            }
        }
        this.currentDraft = playbackItem != null ? playbackItem.getDraft() : null;
    }

    @Override
    public void onPlaybackStart(PlaybackItem playbackItem) {
        super.onPlaybackStart(playbackItem);
        if (playbackItem != null) {
            DraftItem draft = playbackItem.getDraft();
            if (draft != null) {
                // Unlike play and resume, a start passes false here.
                updateDraftState(draft, false);
            }
        }
        this.currentDraft = playbackItem != null ? playbackItem.getDraft() : null;
    }

    @Override
    public void onPlaybackStop(PlaybackItem playbackItem) {
        super.onPlaybackStop(playbackItem);
        if (playbackItem != null) {
            DraftItem draft = playbackItem.getDraft();
            if (draft != null) {
                updateDraftState(draft, false);
            }
        }
        // Clearing currentDraft makes the next tap on the stopped draft go through startPlayback
        // instead of toggling the player.
        this.currentDraft = null;
    }

    /**
     * Takes the draft as it is after DraftsFragment used it for an upload: the page lists its drafts
     * again. Nothing happens while the page has no view.
     */
    public final void updateDraft(DraftItem draft) {
        if (isAdded() && getView() != null) {
            reloadData();
        }
    }

    // Entry points used by the anonymous listeners.
    public static final void invokeDelete(DraftsMediaPageFragment fragment, DraftItem item) {
        fragment.deleteDraft(item);
    }

    public static final void invokeEdit(DraftsMediaPageFragment fragment, DraftItem item) {
        fragment.editDraft(item);
    }

    public static final void invokeExport(DraftsMediaPageFragment fragment, DraftItem item) {
        fragment.exportDraft(item);
    }

    public static final void invokePlay(DraftsMediaPageFragment fragment, DraftItem item) {
        fragment.playDraft(item);
    }

    public static final void invokeSaveToDevice(DraftsMediaPageFragment fragment, DraftItem item) {
        fragment.saveToDevice(item);
    }

    public static final void invokeShare(DraftsMediaPageFragment fragment, DraftItem item) {
        fragment.shareVideo(item);
    }

    public static final void invokeShowMenu(DraftsMediaPageFragment fragment, View view, DraftItem item) {
        fragment.showDraftMenu(view, item);
    }

    public static final void invokeShowPurchase(DraftsMediaPageFragment fragment) {
        fragment.showPurchaseDialog();
    }

    public static final void invokeStartSaveService(DraftsMediaPageFragment fragment, DraftItem item) {
        fragment.startSaveService(item);
    }

    public static final void invokeUseAsSolo(DraftsMediaPageFragment fragment, DraftItem item) {
        fragment.useAsSolo(item);
    }

    public static final void invokeUseInBattle(DraftsMediaPageFragment fragment, DraftItem item, boolean isFeat) {
        fragment.useInBattle(item, isFeat);
    }

    public static final void invokeViewLyrics(DraftsMediaPageFragment fragment, DraftItem item) {
        fragment.viewLyrics(item);
    }

    public final void deleteDraft(DraftItem draftItem) {
        // confirmDelete in the base class records the action, asks for confirmation and only then
        // calls removeDraft.
        confirmDelete(draftItem);
    }

    public final void editDraft(DraftItem draftItem) {
        // The action is recorded before the activity check, so it is counted even when no screen
        // opens.
        trackAction(DraftAction.EDIT_DESCRIPTION);
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        EditTrackInfoActivity.Companion companion = EditTrackInfoActivity.Companion;
        FragmentActivity lifecycleActivity2 = getLifecycleActivity();
        if (lifecycleActivity2 != null) {
            BattleMeIntent.startActivity(lifecycleActivity, companion.createDraftIntent(lifecycleActivity2, draftItem));
        }
    }

    public final void exportDraft(DraftItem draftItem) {
        // A logged-out user gets the auth screen and the export stops; nothing resumes it after
        // login.
        if (!UserManager.INSTANCE.isLoggedIn()) {
            AuthHelper.openAuth(AuthHelper.INSTANCE, getContext(), false, false, null, 14, null);
            return;
        }
        Context context = getContext();
        // The current context is passed only when it is an Activity, otherwise null. A false
        // result ends the export here.
        if (!PermissionHelper.INSTANCE.checkStoragePermission((Activity) (!(context instanceof Activity) ? null : context), this)) {
            return;
        }
        // Non-premium users go through the rewarded-ad offer, and premium users go straight to
        // saveToDevice, which checks the permission again.
        if (!PremiumHelper.isPremium()) {
            showSuggestAdDialog(draftItem);
            return;
        }
        saveToDevice(draftItem);
    }

    public final void playDraft(DraftItem draftItem) {
        if (draftItem.isVideo()) {
            // The shared audio player is paused before the video screen opens. It stays paused
            // even when the activity or local path is missing and no screen opens.
            PlayerManager.pause$default(PlayerManager.INSTANCE, false, 1, null);
            FragmentActivity lifecycleActivity = getLifecycleActivity();
            VideoPlayerActivity.Companion companion = VideoPlayerActivity.Companion;
            FragmentActivity lifecycleActivity2 = getLifecycleActivity();
            if (lifecycleActivity2 != null) {
                String mediaLocalPath = draftItem.getMediaLocalPath();
                if (mediaLocalPath != null) {
                    BattleMeIntent.startActivity(lifecycleActivity, companion.createIntent(lifecycleActivity2, mediaLocalPath, draftItem.getName()));
                    return;
                }
                return;
            }
            return;
        }
        // Audio drafts play in place: a tap on the current draft pauses or resumes it, and a tap
        // on any other draft starts that one.
        togglePlayback(draftItem);
    }

    public final void saveToDevice(DraftItem draftItem) {
        Context context = getContext();
        // The permission is checked here as well because the rewarded-ad callback reaches this
        // method directly, without passing through exportDraft.
        if (PermissionHelper.INSTANCE.checkStoragePermission((Activity) (!(context instanceof Activity) ? null : context), this)) {
            trackAction(DraftAction.SAVE_TO_DEVICE);
            showSaveConfirm(draftItem);
        }
    }

    public final void shareVideo(DraftItem draftItem) {
        // The progress indicator shown here is hidden in the link callback, which runs whether the
        // link was made or an error came back.
        showProgress();
        ShareHelper.shareFile$default(ShareHelper.INSTANCE, getLifecycleActivity(), new File(draftItem.getMediaLocalPath()), ShareType.EASYMIX, true, false, new Branch.BranchLinkCreateListener() {
            @Override
            public final void onLinkCreate(String url, BranchError error) {
                DraftsMediaPageFragment.this.hideProgress();
            }
        }, 16, null);
    }

    public final void showDraftMenu(View view, DraftItem draftItem) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        // Video drafts get their own menu resource. The lyrics item is hidden when the lyrics are
        // null or empty.
        popupMenu.getMenuInflater().inflate(draftItem.isVideo() ? R.menu.popup_menu_draft_media_video : R.menu.popup_menu_draft_media, popupMenu.getMenu());
        MenuItem findItem = popupMenu.getMenu().findItem(R.id.action_draft_view_lyrics);
        // findItem returns null when the inflated menu has no item with that id.
        if (findItem != null) {
            findItem.setVisible(!TextUtils.isEmpty(draftItem.getLyrics()));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Save to device goes to exportDraft, so it gets the full login, permission and
                // premium checks. Battle and feat share useInBattle and differ only by the isFeat
                // flag. Unknown ids return false so the menu does not treat the click as handled.
                switch (itemId) {
                    case R.id.action_draft_delete:
                        invokeDelete(DraftsMediaPageFragment.this, draftItem);
                        break;
                    case R.id.action_draft_edit:
                        invokeEdit(DraftsMediaPageFragment.this, draftItem);
                        break;
                    case R.id.action_draft_save_to_device:
                        invokeExport(DraftsMediaPageFragment.this, draftItem);
                        break;
                    case R.id.action_draft_use_as_solo:
                        invokeUseAsSolo(DraftsMediaPageFragment.this, draftItem);
                        break;
                    case R.id.action_draft_use_in_battle:
                        invokeUseInBattle(DraftsMediaPageFragment.this, draftItem, false);
                        break;
                    case R.id.action_draft_use_in_feat:
                        invokeUseInBattle(DraftsMediaPageFragment.this, draftItem, true);
                        break;
                    case R.id.action_draft_video_share:
                        invokeShare(DraftsMediaPageFragment.this, draftItem);
                        break;
                    case R.id.action_draft_view_lyrics:
                        invokeViewLyrics(DraftsMediaPageFragment.this, draftItem);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    public final void showPurchaseDialog() {
        PurchaseBottomDialogFragment.Companion companion = PurchaseBottomDialogFragment.Companion;
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The purchase sheet opens on the child fragment manager and is tagged with the
        // EXPORT_TRACK extra.
        PurchaseBottomDialogFragment.Companion.show$default(companion, childFragmentManager, IntentExtras.EXPORT_TRACK, null, 4, null);
    }

    public final void showSaveConfirm(DraftItem draftItem) {
        // The confirm dialog can be reached from an ad callback, so the isAdded check keeps it
        // from opening once the fragment is detached.
        if (isAdded()) {
            // The message names only the last segment of SAVED_TRACKS_DIR; for example, a
            // directory ending in /tracks shows "tracks".
            Uri fromFile = Uri.fromFile(new File(AppUtil.SAVED_TRACKS_DIR));
            DialogUtil.showConfirmDialog(getLifecycleActivity(), StringUtil.getFormattedString(R.string.save_confirm, fromFile != null ? fromFile.getLastPathSegment() : null), 17039379, 17039369, new DialogListener() {
                @Override
                public void onPositiveClicked(boolean checked) {
                    // Only a positive click starts the save, and it first checks again that the
                    // file still exists.
                    invokeStartSaveService(DraftsMediaPageFragment.this, draftItem);
                }
            });
        }
    }

    public final void showSuggestAdDialog(DraftItem draftItem) {
        RewardedAdManager adManager = RewardedAdManager.INSTANCE;
        // When an ad is ready, a reward leads to saveToDevice and a failure leads to the purchase
        // sheet. When no ad is ready, the missed ad is registered and the purchase sheet opens at
        // once.
        if (adManager.isAdAvailable()) {
            SuggestAdForFeatureBottomDialogFragment.OnActionSelectedListener onActionSelectedListener = new SuggestAdForFeatureBottomDialogFragment.OnActionSelectedListener() {
                @Override
                public void onFailed() {
                    invokeShowPurchase(DraftsMediaPageFragment.this);
                }

                @Override
                public void onRewarded() {
                    invokeSaveToDevice(DraftsMediaPageFragment.this, draftItem);
                }
            };
            SuggestAdForBeatBottomDialogFragment.Companion companion = SuggestAdForBeatBottomDialogFragment.Companion;
            FragmentManager childFragmentManager = getChildFragmentManager();
            companion.show(childFragmentManager, AdShowSection.SAVE_TO_MP3_DRAFT, onActionSelectedListener);
            return;
        }
        RewardedAdManager.registerMissedAd$default(adManager, 1, false, 2, null);
        showPurchaseDialog();
    }

    public final void startPlayback(DraftItem draftItem) {
        // The row is marked as playing right away instead of waiting for the playback callbacks.
        // togglePlayback sets currentDraft before calling this.
        AppConfig.INSTANCE.play(draftItem);
        updateDraftState(draftItem, true);
    }

    public final void startSaveService(DraftItem draftItem) {
        // A missing media file shows an error toast, and the save is neither tracked nor started.
        if (!new File(draftItem.getMediaLocalPath()).exists()) {
            ToastUtil.show(R.string.error_track_save);
            return;
        }
        Analytics.INSTANCE.trackSaveToDevice(TrackSourceType.DRAFT);
        SaveToDeviceService.Companion.saveDraft(draftItem, true);
    }

    public final void togglePlayback(DraftItem draftItem) {
        // areEqual is a null-safe equals. For the current draft the player flips state: if it is
        // playing, play becomes false, so it pauses and the row shows not playing. Any other draft
        // becomes current and starts.
        if (Intrinsics.areEqual(draftItem, this.currentDraft)) {
            PlayerManager player = PlayerManager.INSTANCE;
            boolean play = !player.isPlaying();
            if (play) {
                PlayerManager.play$default(player, false, 0L, 3, null);
            } else {
                PlayerManager.pause$default(player, false, 1, null);
            }
            updateDraftState(draftItem, play);
            return;
        }
        this.currentDraft = draftItem;
        startPlayback(draftItem);
    }

    public final void updateDraftState(DraftItem draftItem, boolean isPlaying) {
        // Does nothing while the adapter is null, which is before setupViews, or when it is not a
        // MediaDraftsAdapter.
        DraftsAdapter adapter = getAdapter();
        if (!(adapter instanceof MediaDraftsAdapter)) {
            adapter = null;
        }
        MediaDraftsAdapter mediaAdapter = (MediaDraftsAdapter) adapter;
        if (mediaAdapter != null) {
            mediaAdapter.setPlaying(draftItem, isPlaying);
        }
    }

    public final void useAsSolo(DraftItem draftItem) {
        // Like onDraftClick, this acts only inside a DraftsFragment, but it passes true as the
        // third flag.
        Fragment fragment = getParentFragment();
        if (!(fragment instanceof DraftsFragment)) {
            fragment = null;
        }
        DraftsFragment draftsFragment = (DraftsFragment) fragment;
        if (draftsFragment != null) {
            DraftsFragment.applyDraftFromDialog(draftsFragment, draftItem, false, false, true, 6, null);
        }
    }

    public final void useInBattle(DraftItem draftItem, boolean isFeat) {
        Fragment fragment = getParentFragment();
        if (!(fragment instanceof DraftsFragment)) {
            fragment = null;
        }
        DraftsFragment draftsFragment = (DraftsFragment) fragment;
        if (draftsFragment != null) {
            // For example, isFeat false passes (true, false, false) and isFeat true passes (false,
            // true, false).
            DraftsFragment.applyDraftFromDialog(draftsFragment, draftItem, !isFeat, isFeat, false, 8, null);
        }
    }

    public final void viewLyrics(DraftItem draftItem) {
        // Lyrics editing opens by draft id, not by the DraftItem object. The action is recorded
        // even if no activity is available.
        trackAction(DraftAction.VIEW_LYRICS);
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        EditLyricsDraftActivity.Companion companion = EditLyricsDraftActivity.Companion;
        FragmentActivity lifecycleActivity2 = getLifecycleActivity();
        if (lifecycleActivity2 != null) {
            BattleMeIntent.startActivity(lifecycleActivity, companion.createIntent(lifecycleActivity2, draftItem.getId()));
        }
    }
}
