/*
 * Lists the user's saved drafts (recordings, videos and lyrics sheets) and lets each one be
 * played, edited, deleted, exported or uploaded. An upload can go out as a plain solo track or
 * inside a battle, collab or tournament flow chosen by the fragment arguments. Those arguments are
 * read lazily once and combined into mode flags that decide which drafts load, which menu options
 * appear, and which upload controller and end callback are built. Uploads run through the track
 * uploader with the inner callback or through the upload controller. Both end in an end callback
 * that deletes the pending draft, offers a send-to-hot or share step, and closes the flow through
 * request code 10002 in onActivityResult.
 */
package com.zenratra.battleme.section.draft;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;

import com.android.billingclient.api.Purchase;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.DraftsActivity;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.section.hot.SendToHotDialogFragment;
import com.zenratra.battleme.section.main.MainTabActivity;
import com.zenratra.battleme.section.studio.EditTrackInfoActivity;
import com.zenratra.battleme.section.studio.beat.BeatsFragment;
import com.zenratra.battleme.section.studio.beat.beat.SuggestAdForBeatBottomDialogFragment;
import com.zenratra.battleme.section.studio.dialog.ContinueSessionDialogFragment;
import com.zenratra.battleme.section.video.preview.VideoPlayerActivity;
import com.zenratra.battleme.service.SaveToDeviceService;
import com.zenratra.battleme.util.TrackCreationHelper;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.base.dialog.SuggestAdForFeatureBottomDialogFragment;
import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.ContentType;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.model.DraftItemKt;
import com.zenratra.battleme.v2.model.Onboarding;
import com.zenratra.battleme.v2.model.PlaybackItem;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.profile.ProfileSection;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity;
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import unnamed.ActiveTimeTracker;
import unnamed.AdShowSection;
import unnamed.AnalyticsEvents;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AppConfig;
import unnamed.AppSettings2;
import unnamed.AppUtil;
import unnamed.AuthReason;
import unnamed.BeatSource;
import unnamed.BeatUtil;
import unnamed.BeatViewModel;
import unnamed.BeatsProvider;
import unnamed.BillingProduct;
import kotlin.collections.CollectionsKt;
import unnamed.ConfirmCallback;
import unnamed.DialogHelper;
import unnamed.DiscoverySource;
import unnamed.DraftAction;
import unnamed.DraftRepository;
import unnamed.DraftsAdapter;
import unnamed.DraftsViewModel;
import unnamed.EndActionListener;
import unnamed.HotPromoProduct;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.Logger;
import unnamed.MediaType;
import unnamed.Navigator;
import unnamed.NewDraftOption;
import unnamed.OnListItemSelectedListener;
import unnamed.OnboardingManager;
import unnamed.OpponentChooser;
import unnamed.PermissionChecker;
import unnamed.ProfileNavigator;
import unnamed.PurchaseResult;
import unnamed.IntentExtras;
import unnamed.RecordingSource;
import unnamed.RecordingType;
import unnamed.ResourceHelper;
import unnamed.RewardedAdManager;
import unnamed.SendToHotSource;
import unnamed.ShareHelper;
import unnamed.ShareType;
import kotlin.text.StringsKt;
import unnamed.SubscriptionManager;
import unnamed.ToastHelper;
import unnamed.TournamentUploadController;
import unnamed.TrackSourceType;
import unnamed.TrackUploader;
import kotlin.Unit;
import unnamed.UploadAnalytics;
import unnamed.UploadBeatInfo;
import unnamed.UploadController;
import unnamed.UploadFlowTracker;
import unnamed.UploadSection;
import unnamed.Session;

public final class AllDraftsFragment extends BillingFragment {

    /**
     * Shared factory for argument bundles and new instances, exposed as a static field so callers
     * write AllDraftsFragment.Companion.
     */
    public static final Factory Companion = new Factory();

    /**
     * Created in onCreateView, then released and nulled in onDestroyView, so every use checks for
     * null; it drives new recordings, track picking and activity results.
     */
    public TrackCreationHelper uploadHelper;
    /**
     * Feed of the last successful upload, kept so a completed hot-promo purchase can reopen the
     * send-to-hot step for it.
     */
    public Feed pendingFeed;
    /**
     * Lazily created id-to-view cache used by findCachedView; it is cleared when the view is
     * destroyed so a recreated view is looked up afresh.
     */
    public HashMap viewCache56;
    /**
     * Assigned in setupViewModels; used to load drafts when the page shows and to delete them
     * after uploads or on request.
     */
    public DraftsViewModel viewModel;
    public BeatViewModel beatViewModel;
    /**
     * Null until setupRecycler runs, so the playback helpers and the drafts observer check it
     * before use.
     */
    public DraftsAdapter draftsAdapter;
    /**
     * Draft currently being uploaded or waiting on a beat download; upload success callbacks
     * delete it, and the downloaded-beat observer resumes recording with it.
     */
    public DraftItem pendingDraft;
    /**
     * True when the tournament argument is a non-empty string; like the other lazy values it reads
     * the arguments only on first access, so later argument changes are not seen.
     */
    public final Lazy hasTournament = LazyKt.lazy(() -> {
        CharSequence tournamentId = getTournamentId();
        return tournamentId != null && tournamentId.length() > 0;
    });
    /**
     * A missing bundle or key yields -1, and the mode checks treat anything not above 0 as no
     * opponent; the invite id below follows the same rule.
     */
    public final Lazy opponentId = LazyKt.lazy(() -> {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getInt("EXTRA_OPPONENT_ID", -1) : -1;
    });
    public final Lazy inviteId = LazyKt.lazy(() -> {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getInt("EXTRA_INVITE_ID", -1) : -1;
    });
    public final Lazy tournamentId = LazyKt.lazy(() -> {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getString("EXTRA_TOURNAMENT_ID") : null;
    });
    public final Lazy isFeat = LazyKt.lazy(() -> {
        Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean("EXTRA_FEAT", false);
    });
    /**
     * An explicit EXTRA_TOURNAMENT_EXTERNAL_ALLOWED value wins; without it, external tracks are
     * allowed only outside every upload mode. For example, an invite built with externalAllowed
     * null gives false, while the plain drafts screen gives true.
     */
    public final Lazy allowExternal = LazyKt.lazy(() -> {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("EXTRA_TOURNAMENT_EXTERNAL_ALLOWED")) {
            Bundle currentArguments = getArguments();
            if (currentArguments == null || !currentArguments.getBoolean("EXTRA_TOURNAMENT_EXTERNAL_ALLOWED", false)) {
                return false;
            }
        } else if (isAnyUploadMode()) {
            return false;
        }
        return true;
    });
    public final Lazy hashtag = LazyKt.lazy(() -> {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getString("EXTRA_HASHTAG") : null;
    });
    public final Lazy isVideo = LazyKt.lazy(() -> {
        Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean("EXTRA_VIDEO");
    });
    // Tournament uploads report their end through a separate callback
    public final Lazy endActionCallback = LazyKt.lazy(() -> {
        CharSequence tournamentId = getTournamentId();
        return tournamentId == null || tournamentId.length() == 0 ? createUploadCallback() : createInviteCallback();
    });
    /**
     * Tournament arguments get a tournament controller bound to that id and anything else a plain
     * controller; either way it reports completion to the same end callback that endActionCallback
     * picked.
     */
    public final Lazy uploadController = LazyKt.lazy(() -> {
        CharSequence tournamentId = getTournamentId();
        UploadController controller;
        if (tournamentId == null || tournamentId.length() == 0) {
            controller = new UploadController(this);
        } else {
            controller = new TournamentUploadController(this, getTournamentId(), false);
        }
        controller.setEndActionListener(getEndActionCallback());
        return controller;
    });
    /**
     * One shared callback instance; withUploadParams overwrites its fields before each upload, so
     * analytics in onSuccess describe the latest upload only.
     */
    public final Lazy uploadCallbackInstance = LazyKt.lazy(() -> new UploadCallback());

    public final int getOpponentId() {
        return ((Number) opponentId.getValue()).intValue();
    }

    public final int getInviteId() {
        return ((Number) inviteId.getValue()).intValue();
    }

    public final String getTournamentId() {
        return (String) tournamentId.getValue();
    }

    public final boolean isFeat() {
        return (Boolean) isFeat.getValue();
    }

    public final String getHashtag() {
        return (String) hashtag.getValue();
    }

    public final boolean isExternalAllowed() {
        return (Boolean) allowExternal.getValue();
    }

    public final boolean isTournament() {
        return (Boolean) hasTournament.getValue();
    }

    /**
     * Only a positive invite id counts here. With opponent 42 and invite 7 this is true; with
     * opponent 42 and invite -1, isOpponentWithoutInvite is true instead.
     */
    public final boolean hasOpponent() {
        return getInviteId() > 0;
    }

    public final boolean isOpponentWithoutInvite() {
        return getOpponentId() > 0 && getInviteId() <= 0;
    }

    public final boolean isVideo() {
        return (Boolean) isVideo.getValue();
    }

    /**
     * Outside all three modes the screen is the plain drafts list: lyrics drafts and extra add
     * options appear, and a plain upload needs no mode warning.
     */
    public final boolean isAnyUploadMode() {
        return isTournament() || hasOpponent() || isOpponentWithoutInvite();
    }

    @Override
    public void clearCachedViews() {
        HashMap map = viewCache56;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Solo upload path through the track uploader, used when a draft is published as a standalone
     * track; the uploader reports to both the inner callback and the end callback.
     */
    public final void uploadDraftFile(String path, String name, String picturePath, String description,
            boolean withHeadset, int beatId, boolean fromLibrary, String masterclassUid, Integer effectMask,
            boolean video, boolean videoBeat, String recordingMetaJson) {
        if (!isAdded()) {
            return;
        }
        File file = new File(path);
        boolean empty = TextUtils.isEmpty(path);
        // A blank or missing file stops here with a log entry and an error toast, so the progress
        // indicator is never shown for it.
        if (!empty && file.exists()) {
            showProgress();
            // Upload params are stored before the upload starts so the analytics in onSuccess see
            // them. Name, description and picture become presence flags only; for example, an
            // empty name gives hasName false.
            uploadCallback().withUploadParams(beatId, withHeadset, !TextUtils.isEmpty(name),
                    !TextUtils.isEmpty(description), !TextUtils.isEmpty(picturePath), effectMask, null, fromLibrary);
            // A non-empty tournament id makes this a tournament upload; otherwise it is a solo
            // track.
            ContentType type = !TextUtils.isEmpty(getTournamentId()) ? ContentType.TOURNAMENT : ContentType.TRACK_SOLO;
            TrackUploader.upload(this, type, path, name, picturePath, description, withHeadset, beatId, video,
                    effectMask, uploadCallback(), getEndActionCallback(), R.string.dialog_upload_for_free_tomorrow,
                    recordingMetaJson, null, masterclassUid, videoBeat);
        } else {
            Logger.error("track creation error");
            ToastHelper.show(R.string.error_update_track);
        }
    }

    /**
     * Adds the screen's hashtag to a description once. With hashtag beats: null gives #beats,
     * Hello gives Hello #beats, and New #Beats stays as it is because its lowercase form already
     * contains #beats. Without a hashtag the description comes back unchanged, null included.
     */
    public final String appendHashtag(String description) {
        String tag;
        if (TextUtils.isEmpty(getHashtag())) {
            tag = null;
        } else {
            tag = "#" + getHashtag();
        }
        if (tag != null) {
            if (description != null) {
                Locale locale = Locale.getDefault();
                String lowered = description.toLowerCase(locale);
                if (!StringsKt.contains(lowered, tag, false)) {
                    description = description + " " + tag;
                }
            } else {
                description = tag;
            }
        }
        return description;
    }

    /**
     * The five playback callbacks mirror the player state into the list. Start and resume mark the
     * item's draft as playing; stop, pause and complete mark it as not playing; an item without a
     * draft clears the highlighted draft.
     */
    @Override
    public void onPlaybackStop(PlaybackItem item) {
        super.onPlaybackStop(item);
        if (item != null) {
            DraftItem draft = item.getDraft();
            if (draft != null) {
                setPlaybackDraft(draft, false);
                return;
            }
        }
        clearPlaybackDraft();
    }

    @Override
    public void onPlaybackPause(PlaybackItem item) {
        super.onPlaybackPause(item);
        if (item != null) {
            DraftItem draft = item.getDraft();
            if (draft != null) {
                setPlaybackDraft(draft, false);
                return;
            }
        }
        clearPlaybackDraft();
    }

    @Override
    public void onPlaybackComplete(PlaybackItem item) {
        super.onPlaybackComplete(item);
        if (item != null) {
            DraftItem draft = item.getDraft();
            if (draft != null) {
                setPlaybackDraft(draft, false);
                return;
            }
        }
        clearPlaybackDraft();
    }

    @Override
    public void onPlaybackStart(PlaybackItem item) {
        super.onPlaybackStart(item);
        if (item != null) {
            DraftItem draft = item.getDraft();
            if (draft != null) {
                setPlaybackDraft(draft, true);
                return;
            }
        }
        clearPlaybackDraft();
    }

    @Override
    public void onPlaybackResume(PlaybackItem item) {
        super.onPlaybackResume(item);
        if (item != null) {
            DraftItem draft = item.getDraft();
            if (draft != null) {
                setPlaybackDraft(draft, true);
                return;
            }
        }
        clearPlaybackDraft();
    }

    /**
     * Both list helpers do nothing before setupRecycler has created the adapter.
     */
    public final void clearPlaybackDraft() {
        DraftsAdapter adapter = draftsAdapter;
        if (adapter != null) {
            adapter.setSelectedDraft(null);
        }
    }

    public final void setPlaybackDraft(DraftItem draft, boolean playing) {
        DraftsAdapter adapter = draftsAdapter;
        if (adapter != null) {
            adapter.setPlayingDraft(draft, playing);
        }
    }

    /**
     * Asks before exporting, naming the last path segment of the saved-tracks directory as the
     * target folder; only the positive answer starts the save.
     */
    public final void confirmSaveToDevice(DraftItem draft) {
        if (!isAdded()) {
            return;
        }
        Uri uri = Uri.fromFile(new File(AppUtil.SAVED_TRACKS_DIR));
        String folderName = uri != null ? uri.getLastPathSegment() : null;
        DialogHelper.showConfirmDialog(getLifecycleActivity(),
                ResourceHelper.getFormattedString(R.string.save_confirm, folderName), android.R.string.yes,
                android.R.string.no, new ConfirmCallback() {
            @Override
            public void onPositive(boolean checked) {
                saveToDevice(draft);
            }
        });
    }

    /**
     * Returns at once when storage permission is not yet granted; otherwise the action is tracked
     * and the confirmation dialog follows.
     */
    public final void saveToDeviceIfPermitted(DraftItem draft) {
        if (!PermissionChecker.checkStoragePermission(PermissionChecker.INSTANCE, null, this, 1, null)) {
            return;
        }
        trackAction(DraftAction.SAVE_TO_DEVICE);
        confirmSaveToDevice(draft);
    }

    /**
     * Starts picking a track from the device through the helper; does nothing once the view and
     * its helper are gone.
     */
    public final void requestRecordPermission() {
        TrackCreationHelper helper = uploadHelper;
        if (helper != null) {
            TrackCreationHelper.pickTrack$default(helper, false, 0, 3, null);
        }
    }

    /**
     * A draft whose local media file no longer exists shows an error toast instead of starting the
     * export service.
     */
    public final void saveToDevice(DraftItem draft) {
        if (!new File(draft.getMediaLocalPath()).exists()) {
            ToastHelper.show(R.string.error_track_save);
            return;
        }
        ActiveTimeTracker.INSTANCE.trackSaveToDevice(TrackSourceType.DRAFT);
        SaveToDeviceService.Companion.saveDraft(draft, true);
    }

    /**
     * Active time on this screen is tracked only between onPageVisible and onPageHidden.
     */
    public final void setTimeTracking(boolean active) {
        ActiveTimeTracker.INSTANCE.trackActiveTime("time.active.drafts.tracks", active);
    }

    @Override
    public void onPageVisible(boolean initial) {
        super.onPageVisible(initial);
        setTimeTracking(true);
        // The four flags depend only on the mode. The plain drafts screen gives (true, true, true,
        // true), a video upload mode gives (false, true, false, false), and an audio upload mode
        // gives (true, false, false, false).
        viewModel.loadDrafts(!isAnyUploadMode() || !isVideo(), !isAnyUploadMode() || isVideo(), !isAnyUploadMode(),
                !isAnyUploadMode());
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        setTimeTracking(false);
    }

    /**
     * Entry point for every upload action from the list or menus, and signed-out users are sent to
     * auth first. Solo uploads and any upload mode show a warning and go on only on confirmation;
     * a plain non-solo upload on the drafts screen goes on straight away.
     */
    public final void uploadDraft(DraftItem draft, boolean useInBattle, boolean useInFeat, boolean useAsSolo) {
        if (!AppSettings2.INSTANCE.isLoggedIn()) {
            Navigator.openAuth$default(Navigator.INSTANCE, getContext(), false, false, AuthReason.UPLOAD_ANY_TRACK, 6,
                    null);
            return;
        }
        String warning;
        if (useAsSolo) {
            warning = ResourceHelper.getString(R.string.warn_draft_upload_as_solo);
        } else if (isAnyUploadMode()) {
            CharSequence tournamentId = getTournamentId();
            // The warning names the target: tournament when a tournament id is set, otherwise
            // collab when the feat flag is set, otherwise battle.
            warning = ResourceHelper.getFormattedString(R.string.warn_draft_use_in_template,
                    ResourceHelper.getString(tournamentId != null && tournamentId.length() > 0
                    ? R.string.tournament_prepositional
                    : isFeat() ? R.string.feat_prepositional : R.string.battle_prepositional));
        } else {
            warning = null;
        }
        if (isAdded()) {
            if (warning != null) {
                DialogHelper.showChoiceDialog(getLifecycleActivity(), warning, R.string.upload, 0, R.string.cancel,
                        new ConfirmCallback() {
                    @Override
                    public void onPositive(boolean checked) {
                        useDraftInMode(draft, useInBattle, useInFeat, useAsSolo);
                    }
                });
            } else {
                useDraftInMode(draft, useInBattle, useInFeat, useAsSolo);
            }
        }
    }

    /**
     * Routes a confirmed upload. Battle and collab hand the draft to the opponent chooser, solo
     * uploads the file directly, and the remaining case uploads through the controller configured
     * from the mode arguments.
     */
    public final void useDraftInMode(DraftItem draft, boolean useInBattle, boolean useInFeat, boolean useAsSolo) {
        // Stored before branching so whichever success callback fires can delete this draft from
        // the list.
        pendingDraft = draft;
        if (isAdded()) {
            if (useInBattle) {
                draft.setDescription(appendHashtag(draft.getDescription()));
                trackAction(DraftAction.BATTLE);
                chooseOpponent(draft, false);
            } else if (useInFeat) {
                draft.setDescription(appendHashtag(draft.getDescription()));
                trackAction(DraftAction.COLLAB);
                chooseOpponent(draft, true);
            } else if (useAsSolo) {
                // A draft without a local media path is skipped with no message.
                if (!TextUtils.isEmpty(draft.getMediaLocalPath())) {
                    showProgress();
                    trackAction(DraftAction.SOLO);
                    String mediaLocalPath = draft.getMediaLocalPath();
                    String path = mediaLocalPath == null ? "" : mediaLocalPath;
                    String name = draft.getName();
                    String picLocalPath = draft.getPicLocalPath();
                    // videoBeat is true only for a video draft whose beat id matches the
                    // provider's video beat; missing paths are passed as empty strings.
                    uploadDraftFile(path, name, picLocalPath != null ? picLocalPath : "",
                            appendHashtag(draft.getDescription()), draft.isHeadset(), draft.getBeatId(), false,
                            draft.getMasterclassUid(), draft.getEffectMask(), draft.isVideo(),
                            draft.isVideo() && draft.getBeatId() == BeatsProvider.INSTANCE.getVideoBeat().getId(),
                            draft.getRecordingMetaJson());
                }
            } else {
                // The controller is shared across uploads, so each setting is written again here
                // rather than left from an earlier upload.
                draft.setDescription(appendHashtag(draft.getDescription()));
                getUploadController().setFromDrafts(true);
                getUploadController().setFeat(isFeat());
                getUploadController().setVideo(draft.isVideo());
                Logger.info("onUse opponentId = " + getOpponentId());
                Logger.debug("contest = " + getTournamentId() + " inviteId = " + getInviteId());
                // The opponent and invite ids pick the action. Opponent 42 with invite 7 accepts
                // an invite; opponent 42 with no invite starts a new battle or collab; no opponent
                // but a tournament id uploads to the tournament; no opponent and no tournament
                // uploads with both ids reset to -1.
                if (getOpponentId() > 0) {
                    if (getInviteId() > 0) {
                        trackAction(DraftAction.ACCEPT);
                        getUploadController().setInviteId(getInviteId());
                        getUploadController().setOpponentId(getOpponentId());
                    } else {
                        trackAction(isFeat() ? DraftAction.COLLAB : DraftAction.BATTLE);
                        getUploadController().setInviteId(-1);
                        getUploadController().setOpponentId(getOpponentId());
                    }
                } else {
                    CharSequence tournamentId = getTournamentId();
                    if (tournamentId != null && tournamentId.length() > 0) {
                        trackAction(DraftAction.TOURNAMENT);
                        getUploadController().setInviteId(-1);
                        getUploadController().setOpponentId(getOpponentId());
                    } else {
                        trackAction(DraftAction.N_A);
                        getUploadController().setInviteId(-1);
                        getUploadController().setOpponentId(-1);
                    }
                }
                showProgress();
                getUploadController().upload(draft, RecordingType.RECORDED, RecordingSource.DRAFT,
                        draft.getEffectMask(), null, draft.getRecordingMetaJson());
            }
        }
    }

    /**
     * Opens the opponent picker with the draft's media and name; feat asks for a collab partner
     * instead of a battle opponent, and the draft itself is handed along.
     */
    public final void chooseOpponent(DraftItem draft, boolean feat) {
        Logger.info("chooseOpponent");
        String mediaLocalPath = draft.getMediaLocalPath();
        String name = draft.getName();
        OpponentChooser.open(getLifecycleActivity(), mediaLocalPath, name, 0, feat, draft.isVideo(),
                RecordingType.RECORDED, RecordingSource.DRAFT, draft, null, null);
    }

    public final UploadCallback uploadCallback() {
        return (UploadCallback) uploadCallbackInstance.getValue();
    }

    /**
     * Every draft action is reported with the same true flag, so only the action value tells them
     * apart.
     */
    public final void trackAction(DraftAction action) {
        ActiveTimeTracker.INSTANCE.trackDraftAction(true, action);
    }

    /**
     * Export path for non-premium users. An available rewarded ad is offered first: a reward saves
     * the draft and a failure falls back to the purchase sheet. With no ad, a missed ad is
     * recorded and the purchase sheet shows directly.
     */
    public final void showSuggestAdOrPurchase(DraftItem draft) {
        RewardedAdManager adManager = RewardedAdManager.INSTANCE;
        if (adManager.isAdAvailable()) {
            SuggestAdForFeatureBottomDialogFragment.OnActionSelectedListener listener =
                    new SuggestAdForFeatureBottomDialogFragment.OnActionSelectedListener() {
                @Override
                public void onFailed() {
                    showExportPurchase();
                }

                @Override
                public void onRewarded() {
                    saveToDeviceIfPermitted(draft);
                }
            };
            SuggestAdForBeatBottomDialogFragment.Companion companion = SuggestAdForBeatBottomDialogFragment.Companion;
            FragmentManager childFragmentManager = getChildFragmentManager();
            companion.show(childFragmentManager, AdShowSection.SAVE_TO_MP3_DRAFT, listener);
        } else {
            RewardedAdManager.registerMissedAd$default(adManager, 1, false, 2, null);
            showExportPurchase();
        }
    }

    /**
     * Opens the purchase sheet for track export in the child fragment manager.
     */
    public final void showExportPurchase() {
        PurchaseBottomDialogFragment.Companion companion = PurchaseBottomDialogFragment.Companion;
        FragmentManager childFragmentManager = getChildFragmentManager();
        PurchaseBottomDialogFragment.Companion.show$default(companion, childFragmentManager,
                IntentExtras.EXPORT_TRACK, null, 4, null);
    }

    /**
     * Post-upload step, skipped when the fragment is detached.
     */
    public final void showUploadSuccess(Feed feed) {
        if (!isAdded()) {
            return;
        }
        OnboardingManager onboarding = OnboardingManager.INSTANCE;
        int userId = onboarding.getUserId();
        // The send-to-hot dialog needs a feed and an experienced user, meaning more than one
        // uploaded track or a completed record-track onboarding task; other uploads get a toast
        // and a share sheet instead.
        if (feed != null && (AppSettings2.INSTANCE.getUploadedTracksCount() > 1
                || onboarding.isTaskCompleted(Onboarding.Task.RECORD_TRACK, userId))) {
            // Kept so a hot-promo purchase made from the dialog can reopen this step.
            pendingFeed = feed;
            SendToHotDialogFragment.Companion companion = SendToHotDialogFragment.Companion;
            FragmentManager childFragmentManager = getChildFragmentManager();
            // Source of the dialog. An invite becomes accept collab or accept battle, a tournament
            // becomes after tournament upload, the plain screen becomes after drafts solo upload,
            // and an opponent without an invite falls to unknown.
            SendToHotDialogFragment.Companion.show$default(companion, childFragmentManager, feed,
                    hasOpponent() ? isFeat() ? SendToHotSource.ACCEPT_COLLAB : SendToHotSource.ACCEPT_BATTLE
                    : isTournament() ? SendToHotSource.AFTER_TOURNAMENT_UPLOAD
                    : !isAnyUploadMode() ? SendToHotSource.AFTER_DRAFTS_SOLO_UPLOAD : SendToHotSource.UNKNOWN,
                    true, null, false, new SendToHotDialogFragment.OnDoneListener() {
                @Override
                public void onDone(boolean sent, boolean paid, boolean dismissed) {
                    super.onDone(sent, paid, dismissed);
                    // Closing the dialog, whatever its outcome, finishes the flow through the same
                    // request code as the share path.
                    AllDraftsFragment.this.onActivityResult(10002, -1, null);
                }
            }, 48, null);
        } else {
            ToastHelper.show(R.string.success_update_track);
            if (feed != null) {
                // The share flow returns through request code 10002, so onActivityResult finishes
                // the flow after sharing; without a feed the flow finishes at once.
                ShareHelper.shareFeed$default(ShareHelper.INSTANCE, this, feed, true, true, 10002, isTournament(),
                        false, null, 192, null);
            } else {
                onActivityResult(10002, -1, null);
            }
        }
    }

    /**
     * End callback for uploads without a tournament id. On success it deletes the pending draft.
     * An opponent without an invite then gets an invite-sent dialog that finishes the flow on the
     * button or on cancel; every other case goes to showUploadSuccess.
     */
    public final EndActionListener createUploadCallback() {
        return new EndActionListener() {
            @Override
            public void onStartAction() {
                AllDraftsFragment.this.showProgress();
            }

            @Override
            public void onEndAction(boolean success, Bundle bundle) {
                if (!AllDraftsFragment.this.isAdded()) {
                    return;
                }
                AllDraftsFragment.this.hideProgress();
                // A null bundle just gives no feed, and showUploadSuccess then finishes the flow
                // without the hot dialog or the share sheet.
                if (success) {
                    DraftItem draft = pendingDraft;
                    if (draft != null) {
                        viewModel.deleteDraft(draft);
                    }
                    Feed feed;
                    if (bundle != null) {
                        feed = (Feed) bundle.getParcelable("EXTRA_FEED");
                    } else {
                        feed = null;
                    }
                    if (isOpponentWithoutInvite()) {
                        DialogHelper.showInfoDialog(AllDraftsFragment.this.getLifecycleActivity(),
                                isFeat() ? R.string.dialog_battle_invite_sent_feat
                                : R.string.dialog_battle_invite_sent, android.R.string.ok, 0, 0,
                                new ConfirmCallback() {
                            @Override
                            public void onPositive(boolean checked) {
                                AllDraftsFragment.this.onActivityResult(10002, -1, null);
                            }

                            @Override
                            public void onCanceled() {
                                AllDraftsFragment.this.onActivityResult(10002, -1, null);
                            }
                        }, false);
                    } else if (hasOpponent()) {
                        showUploadSuccess(feed);
                    } else {
                        showUploadSuccess(feed);
                    }
                } else if (bundle == null || !bundle.getBoolean("EXTRA_ACTION_CANCELLED", false)) {
                    // Reached on failure unless the bundle marks the action as cancelled, so a
                    // user cancel stays silent; a null bundle is logged but shows no message.
                    Logger.debug("onEndAction failure");
                    if (bundle != null) {
                        ToastHelper.showErrorText(bundle.getString("EXTRA_ERROR_MESSAGE"), true);
                    }
                }
            }
        };
    }

    /**
     * End callback used when a tournament id is set; on success it always goes to
     * showUploadSuccess, and it shows failures with a plain text toast.
     */
    public final EndActionListener createInviteCallback() {
        return new EndActionListener() {
            @Override
            public void onStartAction() {
                AllDraftsFragment.this.showProgress();
            }

            @Override
            public void onEndAction(boolean success, Bundle bundle) {
                if (!AllDraftsFragment.this.isAdded()) {
                    return;
                }
                AllDraftsFragment.this.hideProgress();
                if (success) {
                    DraftItem draft = pendingDraft;
                    if (draft != null) {
                        viewModel.deleteDraft(draft);
                    }
                    Feed feed = bundle != null ? (Feed) bundle.getParcelable("EXTRA_FEED") : null;
                    showUploadSuccess(feed);
                } else if (bundle == null || !bundle.getBoolean("EXTRA_ACTION_CANCELLED", false)) {
                    Logger.debug("onEndAction failure");
                    if (bundle != null) {
                        ToastHelper.showText(bundle.getString("EXTRA_ERROR_MESSAGE"));
                    }
                }
            }
        };
    }

    public final EndActionListener getEndActionCallback() {
        return (EndActionListener) endActionCallback.getValue();
    }

    public final UploadController getUploadController() {
        return (UploadController) uploadController.getValue();
    }

    /**
     * A hot-promo purchase with a remembered feed reopens the success step for it; any other
     * product, or no feed, finishes the upload flow.
     */
    @Override
    public void onPurchaseSuccess(BillingProduct product, Purchase purchase) {
        super.onPurchaseSuccess(product, purchase);
        if (product instanceof HotPromoProduct) {
            Feed feed = pendingFeed;
            if (feed != null) {
                showUploadSuccess(feed);
                return;
            }
        }
        onActivityResult(10002, 0, null);
    }

    /**
     * A failed or cancelled purchase still finishes the flow, so the screen moves on either way.
     */
    @Override
    public void onPurchaseFailed(BillingProduct product, boolean cancelled, PurchaseResult purchaseResult) {
        super.onPurchaseFailed(product, cancelled, purchaseResult);
        onActivityResult(10002, 0, null);
    }

    /**
     * Pauses playback first so it does not keep playing into the recording screen.
     */
    public final void startNewDraft() {
        AppConfig.pause$default(AppConfig.INSTANCE, false, 1, null);
        if (isAdded()) {
            // Video recording starts only in an upload mode with the video flag. Every other case,
            // the plain drafts screen included, starts audio recording with all mode arguments
            // passed on.
            if (isAnyUploadMode() && isVideo()) {
                TrackCreationHelper helper = uploadHelper;
                if (helper != null) {
                    helper.startVideoRecording(DiscoverySource.DRAFTS_NEW_VIDEO, getOpponentId(), getInviteId(),
                            getHashtag());
                }
            } else {
                TrackCreationHelper helper = uploadHelper;
                if (helper != null) {
                    helper.startAudioRecording(DiscoverySource.DRAFTS_NEW_AUDIO, getOpponentId(), getInviteId(),
                            getTournamentId(), isFeat(), getHashtag());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setupViewModels();
        // setupViewModels registers its observers against the view lifecycle, so they stop with
        // the view; the helper lives exactly as long as the view.
        uploadHelper = new TrackCreationHelper(this, null);
        return inflater.inflate(R.layout.fragment_all_drafts, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("share onActivityResult requestCode = %d, resultCode = %d", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the helper before the 10002 check, so its own requests are handled
        // whatever the code.
        TrackCreationHelper helper = uploadHelper;
        if (helper != null) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
        // Request code 10002 closes the upload flow
        if (requestCode == 10002) {
            // The 10002 branch does not read resultCode, so both -1 (RESULT_OK) and 0
            // (RESULT_CANCELED), as passed within this class, lead to the same tracking and
            // navigation. Non-tournament flows hosted in MainTabActivity use their own tracking
            // call.
            if (!isTournament() && getLifecycleActivity() instanceof MainTabActivity) {
                UploadFlowTracker.INSTANCE.onUploadFinishedOnMainTab(getLifecycleActivity(), isTournament(),
                        hasOpponent(), isOpponentWithoutInvite());
            } else {
                UploadFlowTracker.INSTANCE.onUploadFinished(isTournament(), hasOpponent(),
                        isOpponentWithoutInvite());
            }
            // Navigation follows the mode priority: the tournament page first, then profile promo
            // tracks or battles for an accepted invite depending on feat, invites for an opponent
            // without an invite, and promo tracks for a plain solo upload.
            if (isTournament()) {
                Navigator.openTournament$default(Navigator.INSTANCE, getLifecycleActivity(), getTournamentId(), null,
                        4, null);
            } else if (hasOpponent()) {
                ProfileNavigator.openSection(getLifecycleActivity(),
                        isFeat() ? ProfileSection.PROMO_TRACKS : ProfileSection.BATTLES);
            } else if (isOpponentWithoutInvite()) {
                ProfileNavigator.openSection(getLifecycleActivity(), ProfileSection.INVITES);
            } else {
                ProfileNavigator.openSection(getLifecycleActivity(), ProfileSection.PROMO_TRACKS);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TrackCreationHelper helper = uploadHelper;
        if (helper != null) {
            helper.release();
        }
        // The helper is released and dropped with the view, and the cached views are cleared
        // because they belong to the destroyed hierarchy.
        uploadHelper = null;
        clearCachedViews();
    }

    /**
     * Both view models come from the shared defaults helper. The drafts observer passes each new
     * list to the adapter, and drops it while setupRecycler has not yet made one.
     */
    public final void setupViewModels() {
        DraftsViewModel draftsModel = (DraftsViewModel) BaseFragment.getViewModelWithDefaults(this,
                DraftsViewModel.class, null, null, null, 14, null);
        draftsModel.getDrafts().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object value) {
                ListAdapter adapter = draftsAdapter;
                if (adapter != null) {
                    adapter.submitList((List) value);
                }
            }
        });
        viewModel = draftsModel;
        BeatViewModel beatModel = (BeatViewModel) BaseFragment.getViewModelWithDefaults(this, BeatViewModel.class, null,
                null, null, 14, null);
        // Completes a beat download started by startRecordingWithBeat. Progress is hidden; if a
        // draft is pending, a non-null beat starts recording again while null shows a general
        // error.
        beatModel.getDownloadedBeat().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object value) {
                Beat beat = (Beat) value;
                AllDraftsFragment.this.hideProgress();
                DraftItem draft = pendingDraft;
                if (draft != null) {
                    if (beat != null) {
                        startRecordingWithBeat(draft, beat);
                    } else {
                        ToastHelper.show(R.string.error_general);
                    }
                }
            }
        });
        beatViewModel = beatModel;
    }

    /**
     * Builds the adapter in the mode given by the arguments and routes add, item, more and action
     * clicks to the handlers below through ClickListenerAdapter.
     */
    public final void setupRecycler() {
        DraftsAdapter adapter = new DraftsAdapter(isAnyUploadMode());
        adapter.setOnAddClickListener(view -> showAddMenu(view));
        adapter.setOnItemClickListener(new ClickListenerAdapter((view, item) -> {
            onItemClicked((View) view, (DraftItem) item);
            return Unit.INSTANCE;
        }));
        adapter.setOnMoreClickListener(new ClickListenerAdapter((view, item) -> {
            onMoreClicked((View) view, (DraftItem) item);
            return Unit.INSTANCE;
        }));
        adapter.setOnActionClickListener(new ClickListenerAdapter((view, item) -> {
            onActionClicked((View) view, (DraftItem) item);
            return Unit.INSTANCE;
        }));
        // The list starts with only the header item so it shows its header before drafts load;
        // later lists come from the drafts observer.
        adapter.submitList(CollectionsKt.listOf(DraftsViewModel.Companion.createHeaderItem()));
        draftsAdapter = adapter;
        RecyclerViewWithEmptyView recyclerView = (RecyclerViewWithEmptyView) findCachedView(R.id.rvData);
        // One header item is declared, matching the single header submitted above.
        recyclerView.setHeaderFooterItemsCount(1);
        recyclerView.setEmptyView((TextView) findCachedView(R.id.tvEmpty));
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(recyclerView.getContext()));
        recyclerView.setAdapter(draftsAdapter);
    }

    /**
     * Tap priority: the draft of the unfinished session continues that session, a lyrics draft
     * opens its editor, a video opens the player, and an audio draft toggles playback.
     */
    public final void onItemClicked(View view, DraftItem draft) {
        String id = draft.getId();
        DraftItem sessionDraft = Session.INSTANCE.getSessionDraft();
        if (Objects.equals(id, sessionDraft != null ? sessionDraft.getId() : null)) {
            continueSession(draft);
        } else if (DraftItemKt.isLyrics(draft)) {
            editLyrics(draft);
            clearPlaybackDraft();
        } else {
            // Video drafts pause the shared player and open the video player; without an activity
            // or a media path nothing more happens.
            if (draft.isVideo()) {
                AppConfig.pause$default(AppConfig.INSTANCE, false, 1, null);
                FragmentActivity lifecycleActivity = getLifecycleActivity();
                VideoPlayerActivity.Companion companion = VideoPlayerActivity.Companion;
                FragmentActivity context = getLifecycleActivity();
                if (context != null) {
                    String mediaLocalPath = draft.getMediaLocalPath();
                    if (mediaLocalPath != null) {
                        BattleMeIntent.startIntent(lifecycleActivity,
                                companion.createIntent(context, mediaLocalPath, draft.getName()));
                        return;
                    }
                }
                return;
            }
            AppConfig player = AppConfig.INSTANCE;
            PlaybackItem currentItem = player.getCurrentItem();
            // Tapping the draft already loaded in the player pauses or resumes it; any other draft
            // is handed to the player to play.
            if (Objects.equals(currentItem != null ? currentItem.getDraft() : null, draft)) {
                if (player.isPlaying()) {
                    AppConfig.pause$default(player, false, 1, null);
                } else {
                    AppConfig.resume$default(player, false, 0L, 3, null);
                }
            } else {
                player.play(draft);
            }
        }
    }

    /**
     * Picks the popup menu with the same priority as onItemClicked: session draft, then lyrics
     * draft, then media draft.
     */
    public final void onMoreClicked(View view, DraftItem draft) {
        String id = draft.getId();
        DraftItem sessionDraft = Session.INSTANCE.getSessionDraft();
        if (Objects.equals(id, sessionDraft != null ? sessionDraft.getId() : null)) {
            showContinueSessionMenu(view, draft);
        } else if (DraftItemKt.isLyrics(draft)) {
            showLyricsMenu(view, draft);
        } else {
            showMediaMenu(view, draft);
        }
    }

    /**
     * The row's action button uploads in the current mode without the battle, feat or solo choice.
     */
    public final void onActionClicked(View view, DraftItem draft) {
        uploadDraft(draft, false, false, false);
    }

    /**
     * Video drafts use their own menu layout, so any item may be absent, and each lookup is
     * null-checked.
     */
    public final void showMediaMenu(View view, DraftItem draft) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(draft.isVideo() ? R.menu.popup_menu_draft_media_video
                : R.menu.popup_menu_draft_media, popupMenu.getMenu());
        MenuItem viewLyricsItem = popupMenu.getMenu().findItem(R.id.action_draft_view_lyrics);
        if (viewLyricsItem != null) {
            // View lyrics shows only when the draft has lyrics; edit and use in battle are hidden
            // for EasyMix drafts.
            CharSequence lyrics = draft.getLyrics();
            viewLyricsItem.setVisible(!(lyrics == null || lyrics.length() == 0));
        }
        MenuItem editItem = popupMenu.getMenu().findItem(R.id.action_draft_edit);
        if (editItem != null) {
            editItem.setVisible(!draft.isEasyMix());
        }
        MenuItem useInBattleItem = popupMenu.getMenu().findItem(R.id.action_draft_use_in_battle);
        if (useInBattleItem != null) {
            useInBattleItem.setVisible(!draft.isEasyMix());
        }
        // Every click is reported as handled, including ids that match no case.
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.action_draft_delete:
                    confirmDelete(draft);
                    break;
                case R.id.action_draft_edit:
                    editDescription(draft);
                    break;
                case R.id.action_draft_save_to_device:
                    checkExportAndSave(draft);
                    break;
                case R.id.action_draft_use_as_solo:
                    uploadDraft(draft, false, false, true);
                    break;
                case R.id.action_draft_use_in_battle:
                    uploadDraft(draft, true, false, false);
                    break;
                case R.id.action_draft_use_in_feat:
                    uploadDraft(draft, false, true, false);
                    break;
                case R.id.action_draft_video_share:
                    openEasyMix(draft);
                    break;
                case R.id.action_draft_view_lyrics:
                    viewLyrics(draft);
                    break;
                default:
                    break;
            }
            return true;
        });
        popupMenu.show();
    }

    /**
     * Lyrics drafts can be deleted, edited, or turned into a recording by first choosing a beat.
     */
    public final void showLyricsMenu(View view, DraftItem draft) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_draft_lyrics, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.action_draft_delete:
                    confirmDelete(draft);
                    break;
                case R.id.action_draft_edit:
                    editLyrics(draft);
                    break;
                case R.id.action_draft_record_track:
                    trackAction(DraftAction.RECORD_TRACK);
                    openBeatChooser(draft);
                    break;
                default:
                    break;
            }
            return true;
        });
        popupMenu.show();
    }

    /**
     * Shares the draft's media file as EasyMix; progress stays up until the share callback fires,
     * whatever its result.
     */
    public final void openEasyMix(DraftItem draft) {
        showProgress();
        String mediaLocalPath = draft.getMediaLocalPath();
        ShareHelper.shareFile$default(ShareHelper.INSTANCE, getLifecycleActivity(),
                new File(mediaLocalPath == null ? "" : mediaLocalPath), ShareType.EASYMIX, true, false,
                (url, error) -> hideProgress(), 16, null);
    }

    public final void showContinueSessionMenu(View view, DraftItem draft) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_draft_continue_session, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.action_draft_continue_session:
                    continueSession(draft);
                    break;
                case R.id.action_draft_delete:
                    confirmDelete(draft);
                    break;
                default:
                    break;
            }
            return true;
        });
        popupMenu.show();
    }

    /**
     * Reopens the unfinished session in the notepad with all mode arguments passed on; the last
     * flag is true when an opponent id is set.
     */
    public final void continueSession(DraftItem draft) {
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        NotepadActivity.Companion companion = NotepadActivity.Companion;
        FragmentActivity activity = requireActivity();
        BattleMeIntent.startIntent(lifecycleActivity,
                companion.createContinueSessionIntent(activity, DiscoverySource.DRAFTS_CONTINUE_SESSION, draft,
                isFeat(), getInviteId(), getOpponentId(), getTournamentId(), getHashtag(), getOpponentId() > 0));
    }

    /**
     * Offers new audio always, new lyrics only on the plain drafts screen, and an upload option
     * when external tracks are allowed and the mode is not video.
     */
    public final void showAddMenu(View view) {
        ArrayList list = new ArrayList<>();
        list.add(ResourceHelper.getString(R.string.draft_new_audio));
        if (!isAnyUploadMode()) {
            list.add(ResourceHelper.getString(R.string.draft_new_lyrics));
        }
        // Upload modes label the option as a custom track; the plain drafts screen labels it as a
        // phone track.
        if (isExternalAllowed() && !isVideo()) {
            list.add(ResourceHelper.getString(isAnyUploadMode() ? R.string.draft_upload_custom_track
                    : R.string.upload_phone_track));
        }
        // A single option skips the dialog. For example, an upload mode with the video flag has
        // only new audio, and startNewDraft then starts video recording.
        if (list.size() == 1) {
            startNewDraft();
            return;
        }
        // The options array is filled from the list; the labels are compared again when one is
        // chosen.
        int size = list.size();
        String[] options = new String[size];
        for (int i = 0; i < size; i++) {
            options[i] = (String) list.get(i);
        }
        int index = 0;
        for (Object option : list) {
            options[index] = (String) option;
            index++;
        }
        DialogHelper.showListDialog(getLifecycleActivity(), 0, options, new OnListItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String option) {
                // The choice is matched by label text rather than by position, so the labels must
                // stay distinct; anything that matches neither of the first two is the upload
                // option.
                if (TextUtils.equals(option, ResourceHelper.getString(R.string.draft_new_audio))) {
                    ActiveTimeTracker.INSTANCE.trackNewDraftOption(NewDraftOption.NEW_AUDIO);
                    startNewDraft();
                } else if (TextUtils.equals(option, ResourceHelper.getString(R.string.draft_new_lyrics))) {
                    ActiveTimeTracker.INSTANCE.trackNewDraftOption(NewDraftOption.NEW_LYRICS);
                    FragmentActivity lifecycleActivity = AllDraftsFragment.this.getLifecycleActivity();
                    EditLyricsDraftActivity.Companion companion = EditLyricsDraftActivity.Companion;
                    FragmentActivity context = AllDraftsFragment.this.getLifecycleActivity();
                    // Without an activity the lyrics editor is not opened.
                    if (context == null) {
                        return;
                    }
                    BattleMeIntent.startIntent(lifecycleActivity, companion.createIntent(context, null));
                } else {
                    ActiveTimeTracker.INSTANCE.trackNewDraftOption(NewDraftOption.UPLOAD_FROM_PHONE);
                    openTrackUpload();
                }
            }
        });
    }

    /**
     * Opens the beat list for this draft; recording goes on from that screen.
     */
    public final void chooseBeatForDraft(DraftItem draft) {
        Navigator.openBeats$default(Navigator.INSTANCE, getLifecycleActivity(), DiscoverySource.DRAFTS_FROM_LYRICS,
                BeatsFragment.Companion.forDraft(null, draft), false, 8, null);
    }

    public final void openBeatChooser(DraftItem draft) {
        Beat beat;
        // A beat id of -1 means the draft has no beat. A beat the repository finds is offered for
        // reuse before choosing another.
        if (draft.getBeatId() == -1) {
            beat = null;
        } else {
            beat = DraftRepository.getInstance().getBeat(draft.getBeatId());
        }
        // Yes records with the current beat, no select another opens the beat list, and cancel
        // does nothing.
        if (beat != null) {
            Beat currentBeat = beat;
            DialogHelper.showChoiceDialog(getLifecycleActivity(),
                    ResourceHelper.getStyledString(R.string.draft_record_dialog_use_current_beat, beat.getName()),
                    R.string.yes_button, R.string.no_select_another, R.string.cancel, new ConfirmCallback() {
                @Override
                public void onNegative(boolean checked) {
                    chooseBeatForDraft(draft);
                }

                @Override
                public void onPositive(boolean checked) {
                    startRecordingWithBeat(draft, currentBeat);
                }
            });
        } else {
            chooseBeatForDraft(draft);
        }
    }

    /**
     * Recording needs no unfinished session and a downloaded beat. An unfinished session first
     * shows the continue-session dialog, whose callback calls this method again; a beat not yet
     * downloaded is fetched, and the downloaded-beat observer calls back here.
     */
    public final void startRecordingWithBeat(DraftItem draft, Beat beat) {
        DiscoverySource source = DiscoverySource.DRAFTS_FROM_LYRICS;
        if (!isAdded()) {
            return;
        }
        if (Session.INSTANCE.hasUnfinishedSession()) {
            ContinueSessionDialogFragment.Companion companion = ContinueSessionDialogFragment.Companion;
            FragmentManager childFragmentManager = getChildFragmentManager();
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            companion.show(childFragmentManager, viewLifecycleOwner,
                    source, false, -1, -1, null, null, false, () -> {
                        startRecordingWithBeat(draft, beat);
                        return Unit.INSTANCE;
                    });
            return;
        }
        if (BeatUtil.isDownloaded(beat)) {
            FragmentActivity lifecycleActivity = getLifecycleActivity();
            NotepadActivity.Companion companion = NotepadActivity.Companion;
            FragmentActivity context = getLifecycleActivity();
            if (context == null) {
                return;
            }
            String localPath = BeatUtil.getLocalPath(beat);
            int beatId = beat.getId();
            String md5 = beat.getMd5();
            String name = beat.getName();
            BeatCollectionInfo beatMaker = beat.getBeatMaker();
            // The notepad gets the beat's local file, id, checksum, name and beatmaker name, plus
            // the draft itself.
            BattleMeIntent.startIntent(lifecycleActivity,
                    NotepadActivity.Companion.createIntentDefault(companion, context, source, localPath, beatId, md5,
                    name, false, 0, 0, null, null, false, false, draft, null, null, false, false,
                    beatMaker != null ? beatMaker.getName() : null, false, 778176, null));
        } else {
            // Stored so the downloaded-beat observer knows which draft to record with once the
            // download finishes.
            pendingDraft = draft;
            showProgress();
            beatViewModel.downloadBeat(beat);
        }
    }

    /**
     * viewLyrics and editLyrics open the same editor for the draft id and differ only in the
     * action tracked.
     */
    public final void viewLyrics(DraftItem draft) {
        trackAction(DraftAction.VIEW_LYRICS);
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        EditLyricsDraftActivity.Companion companion = EditLyricsDraftActivity.Companion;
        FragmentActivity context = getLifecycleActivity();
        if (context != null) {
            BattleMeIntent.startIntent(lifecycleActivity, companion.createIntent(context, draft.getId()));
        }
    }

    public final void editLyrics(DraftItem draft) {
        trackAction(DraftAction.EDIT_DRAFT);
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        EditLyricsDraftActivity.Companion companion = EditLyricsDraftActivity.Companion;
        FragmentActivity context = getLifecycleActivity();
        if (context != null) {
            BattleMeIntent.startIntent(lifecycleActivity, companion.createIntent(context, draft.getId()));
        }
    }

    /**
     * Deletion happens only on the positive answer and goes through the view model.
     */
    public final void confirmDelete(DraftItem draft) {
        trackAction(DraftAction.DELETE);
        DialogHelper.showConfirmDialogRes(getLifecycleActivity(), R.string.warn_delete_draft, android.R.string.yes,
                android.R.string.no, new ConfirmCallback() {
            @Override
            public void onPositive(boolean checked) {
                viewModel.deleteDraft(draft);
            }
        });
    }

    public final void editDescription(DraftItem draft) {
        trackAction(DraftAction.EDIT_DESCRIPTION);
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        EditTrackInfoActivity.Companion companion = EditTrackInfoActivity.Companion;
        FragmentActivity context = getLifecycleActivity();
        if (context != null) {
            BattleMeIntent.startIntent(lifecycleActivity, companion.createDraftIntent(context, draft));
        }
    }

    /**
     * Signed-out users go to auth. Otherwise the phone upload is tracked, and track picking starts
     * only if storage permission is already granted.
     */
    public final void openTrackUpload() {
        if (!AppSettings2.INSTANCE.isLoggedIn()) {
            Navigator.openAuth$default(Navigator.INSTANCE, getContext(), false, false, AuthReason.UPLOAD_ANY_TRACK, 6,
                    null);
            return;
        }
        ActiveTimeTracker.INSTANCE.trackUploadFromPhone(UploadSection.DRAFTS);
        if (PermissionChecker.checkStoragePermission(PermissionChecker.INSTANCE, null, this, 1, null)) {
            requestRecordPermission();
        }
    }

    /**
     * Export gate, checked in order: sign-in, storage permission, then premium; non-premium users
     * go through the ad or purchase offer instead of saving directly.
     */
    public final void checkExportAndSave(DraftItem draft) {
        if (!AppSettings2.INSTANCE.isLoggedIn()) {
            Navigator.openAuth$default(Navigator.INSTANCE, getContext(), false, false, null, 14, null);
            return;
        }
        if (!PermissionChecker.checkStoragePermission(PermissionChecker.INSTANCE, null, this, 1, null)) {
            return;
        }
        if (!SubscriptionManager.isPremium()) {
            showSuggestAdOrPurchase(draft);
            return;
        }
        // saveToDeviceIfPermitted checks the permission again, which also covers the rewarded-ad
        // path that reaches it without passing here.
        saveToDeviceIfPermitted(draft);
    }

    /**
     * Looks each id up in the current view once and caches the result; returns null when the
     * fragment has no view.
     */
    public View findCachedView(int id) {
        if (viewCache56 == null) {
            viewCache56 = new HashMap<>();
        }
        View view = (View) viewCache56.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache56.put(id, view);
        }
        return view;
    }

    /**
     * Callback for solo uploads through the track uploader. Results are forwarded to the end
     * callback, which decides what the user sees, while the fields set by withUploadParams only
     * feed analytics.
     */
    public final class UploadCallback extends ApiCallback<Track> {
        public boolean fromLibrary;
        public int beatId;
        public boolean withHeadset;
        public boolean hasName;
        public boolean hasDescription;
        public boolean hasPicture;
        public Integer effectMask;
        public Boolean sendOption;

        /**
         * Progress is hidden on every finish, success or failure.
         */
        @Override
        public void onFinished(boolean success) {
            super.onFinished(success);
            AllDraftsFragment.this.hideProgress();
        }

        /**
         * Ignored once the fragment is detached. Otherwise it shows an error toast and reports
         * failure to the end callback with the same message text.
         */
        @Override
        public void onError(ErrorResponse response, Throwable error) {
            if (!AllDraftsFragment.this.isAdded()) {
                return;
            }
            ToastHelper.show(R.string.error_update_track);
            Logger.logException(error);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_ERROR_MESSAGE", AllDraftsFragment.this.getString(R.string.error_update_track));
            getEndActionCallback().onEndAction(false, bundle);
            Logger.logExceptionMessage(error, "track upload error");
        }

        @Override
        public void onSuccess(Track track, ApiResponse<Track> response) {
            DraftItem draft = pendingDraft;
            // The pending draft is deleted before the attached check, so it is removed even if the
            // fragment has been detached.
            if (draft != null) {
                viewModel.deleteDraft(draft);
            }
            if (AllDraftsFragment.this.isAdded()) {
                CharSequence tournamentId = getTournamentId();
                // Tournament uploads are finished by the controller. Other uploads set RESULT_OK
                // on a DraftsActivity host and pass the track as EXTRA_FEED to the end callback.
                if (tournamentId != null && tournamentId.length() > 0) {
                    getUploadController().onTrackUploaded(track);
                } else {
                    FragmentActivity lifecycleActivity = AllDraftsFragment.this.getLifecycleActivity();
                    Activity activity = lifecycleActivity instanceof DraftsActivity
                            ? (DraftsActivity) lifecycleActivity : null;
                    if (activity != null) {
                        activity.setResult(-1);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_SUCCESS_MESSAGE",
                            AllDraftsFragment.this.getString(R.string.success_update_track));
                    bundle.putParcelable("EXTRA_FEED", track);
                    getEndActionCallback().onEndAction(true, bundle);
                }
                // Analytics records the upload as coming from the library or the drafts source,
                // with the beat id and the pending draft's EasyMix flag and masterclass id.
                AnalyticsEvents.logUpload$default(AnalyticsEvents.INSTANCE, MediaType.AUDIO,
                        fromLibrary ? BeatSource.LIBRARY : BeatSource.DRAFTS,
                        new UploadBeatInfo(Integer.valueOf(beatId), fromLibrary,
                        pendingDraft != null && pendingDraft.isEasyMix(),
                        pendingDraft != null ? pendingDraft.getMasterclassUid() : null), null, 8, null);
                UploadAnalytics analytics = UploadAnalytics.INSTANCE;
                CharSequence currentTournamentId = getTournamentId();
                TrackSourceType sourceType = currentTournamentId != null && currentTournamentId.length() > 0
                        ? TrackSourceType.TOURNAMENT : TrackSourceType.SOLO;
                boolean library = fromLibrary;
                // Library uploads send nulls for the beat id and for the name, description,
                // picture, headset and send details.
                UploadAnalytics.trackUpload$default(analytics, false, sourceType, !library,
                        library ? null : Integer.valueOf(beatId), fromLibrary ? null : Boolean.valueOf(hasName),
                        fromLibrary ? null : Boolean.valueOf(hasDescription),
                        fromLibrary ? null : Boolean.valueOf(hasPicture),
                        fromLibrary ? null : Boolean.valueOf(withHeadset), effectMask,
                        !fromLibrary ? sendOption : null, null, null, null, null, null, 31744, null);
            }
        }

        /**
         * Stores the details of the next upload and returns this callback so it can be passed
         * straight to the uploader.
         */
        public final ApiCallback<Track> withUploadParams(int beatId, boolean withHeadset, boolean hasName,
                boolean hasDescription, boolean hasPicture, Integer effectMask, Boolean sendOption,
                boolean fromLibrary) {
            this.beatId = beatId;
            this.withHeadset = withHeadset;
            this.hasName = hasName;
            this.hasDescription = hasDescription;
            this.hasPicture = hasPicture;
            this.effectMask = effectMask;
            this.sendOption = sendOption;
            this.fromLibrary = fromLibrary;
            return this;
        }
    }

    /**
     * Builds argument bundles and instances; newInstance always sets a copy of the given bundle,
     * or an empty one for null.
     */
    public static final class Factory {
        public Factory() {
        }

        public final Bundle buildArgs(int opponentId, int inviteId, String tournamentId, Boolean externalAllowed,
                boolean feat, String hashtag, boolean video) {
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_OPPONENT_ID", opponentId);
            bundle.putInt("EXTRA_INVITE_ID", inviteId);
            bundle.putString("EXTRA_TOURNAMENT_ID", tournamentId);
            // Leaving the key out lets allowExternal fall back to its upload-mode rule.
            if (externalAllowed != null) {
                bundle.putBoolean("EXTRA_TOURNAMENT_EXTERNAL_ALLOWED", externalAllowed);
            }
            bundle.putBoolean("EXTRA_FEAT", feat);
            bundle.putString("EXTRA_HASHTAG", hashtag);
            bundle.putBoolean("EXTRA_VIDEO", video);
            return bundle;
        }

        /**
         * new Bundle(bundle) copies the mappings, so later changes to the caller's bundle do not
         * reach the fragment's arguments.
         */
        public final Bundle copyArgs(Bundle bundle) {
            return bundle == null ? new Bundle() : new Bundle(bundle);
        }

        /**
         * Holds only the came-from-studio flag.
         */
        public final Bundle buildStudioArgs(boolean cameFromStudio) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("ARG_CAME_FROM_STUDIO", cameFromStudio);
            return bundle;
        }

        public final AllDraftsFragment newInstance(Bundle bundle) {
            AllDraftsFragment fragment = new AllDraftsFragment();
            fragment.setArguments(AllDraftsFragment.Companion.copyArgs(bundle));
            return fragment;
        }
    }
}
