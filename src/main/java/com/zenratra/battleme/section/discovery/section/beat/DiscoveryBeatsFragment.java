/*
 * Shows a horizontal list of beats in a discovery section and handles each row's play, use and
 * locked taps. Playback goes through AppConfig, and selectedBeat records which row is shown as
 * active; callbacks from the base class and from the lazily built MasterclassPlayer reset that row
 * and usually forget the beat. Using a beat either shows a continue-session dialog when Session
 * reports an unfinished session, or downloads the beat on a three-thread pool and opens
 * NotepadActivity if the download succeeds. Beats that are not free show the trial popup to users
 * who are not premium. The adapter, player and pool are built on first use; onViewCreated wires
 * the list, onDestroyView releases the player and clears the view cache, and onDestroy shuts the
 * pool down if one was made.
 */
package com.zenratra.battleme.section.discovery.section.beat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment;
import com.zenratra.battleme.section.studio.beat.BeatsActivity;
import com.zenratra.battleme.section.studio.dialog.ContinueSessionDialogFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.PlaybackItem;
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo;
import com.zenratra.battleme.v2.model.discovery.DiscoverySection;
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import unnamed.AndroidUtils;
import unnamed.AppConfig;
import unnamed.BeatHashHelper;
import unnamed.BeatItemListener;
import unnamed.DiscoveryBeatsAdapter;
import unnamed.DiscoverySource;
import unnamed.DownloadTask;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import unnamed.MasterclassPlayer;
import unnamed.PaywallSection;
import unnamed.Session;
import unnamed.SubscriptionManager;
import kotlin.Unit;

public final class DiscoveryBeatsFragment extends DiscoverySectionBaseFragment {
    /**
     * Holds the ExecutorService made by ExecutorHolder; it stays uninitialized until the first
     * download is submitted.
     */
    public final Lazy executor;
    /**
     * Built by BeatsAdapterProvider with all three row listeners attached, the first time
     * getBeatsAdapter is called.
     */
    public final Lazy beatsAdapter;
    public final Lazy playerController;
    /**
     * The pending beat download; a new use tap cancels it with interruption before submitting the
     * next one.
     */
    public Future<?> loadTask;
    /**
     * Beat whose row is shown as active, or null when none is. togglePlayback and the playback
     * callbacks compare it by equals.
     */
    public Beat selectedBeat;
    /**
     * Last beat sent to download for the notepad; the download callback compares against it by
     * reference, not by equals.
     */
    private Beat notepadBeat;
    /**
     * Map from view id to looked-up View, created on the first getCachedView call and emptied in
     * onDestroyView.
     */
    public HashMap _$_findViewCache;

    public DiscoveryBeatsFragment() {
        ExecutorHolder instance = ExecutorHolder.INSTANCE;
        // ExecutorHolder.invoke makes a new pool on each call, so sharing its single instance
        // still gives each fragment its own pool.
        this.executor = LazyKt.lazy(instance);

        class BeatsAdapterProvider extends Lambda<DiscoveryBeatsAdapter> implements Function0<DiscoveryBeatsAdapter> {
            public BeatsAdapterProvider() {
                super(0);
            }

            @Override
            public final DiscoveryBeatsAdapter invoke() {
                // Runs once per fragment, on the first getBeatsAdapter call, which comes from
                // setupRecyclerView or bindSection.
                DiscoveryBeatsAdapter beatsAdapter = new DiscoveryBeatsAdapter();
                beatsAdapter.setOnPlayClickListener(new BeatItemListener<Beat>() {
                    @Override
                    public final void onItemClick(View view, Beat beat) {
                        DiscoveryBeatsFragment fragment = DiscoveryBeatsFragment.this;
                        // Throws if the adapter hands over a null beat, instead of letting
                        // togglePlayback mark a null row.
                        Intrinsics.checkNotNullExpressionValue(beat, "beat");
                        DiscoveryBeatsFragment.togglePlaybackOf(fragment, beat);
                    }
                });
                beatsAdapter.setOnUseClickListener(new BeatItemListener<Beat>() {
                    @Override
                    public final void onItemClick(View view, Beat beat) {
                        // Free beats, and any beat for a premium user, go straight to the notepad
                        // flow; every other beat opens the trial popup tagged
                        // DISCOVERY_PREMIUM_BEATS.
                        if (beat.isFree() || SubscriptionManager.isPremium()) {
                            DiscoveryBeatsFragment fragment = DiscoveryBeatsFragment.this;
                            Intrinsics.checkNotNullExpressionValue(beat, "beat");
                            DiscoveryBeatsFragment.openNotepadOf(fragment, beat);
                            return;
                        }
                        PurchaseBottomDialogFragment.Companion purchaseCompanion = PurchaseBottomDialogFragment.Companion;
                        FragmentManager childFragmentManager = DiscoveryBeatsFragment.this.getChildFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                        PurchaseBottomDialogFragment.Companion.showTrialPopup$default(purchaseCompanion, childFragmentManager,
                                PaywallSection.DISCOVERY_PREMIUM_BEATS, null, 4, null);
                    }
                });
                beatsAdapter.setOnLockedClickListener(new BeatItemListener<Beat>() {
                    @Override
                    public final void onItemClick(View view, Beat beat) {
                        // A tap on a locked row does nothing for premium users; everyone else gets
                        // the same trial popup as a paid use tap.
                        if (!SubscriptionManager.isPremium()) {
                            PurchaseBottomDialogFragment.Companion purchaseCompanion = PurchaseBottomDialogFragment.Companion;
                            FragmentManager childFragmentManager = DiscoveryBeatsFragment.this.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                            PurchaseBottomDialogFragment.Companion.showTrialPopup$default(purchaseCompanion, childFragmentManager,
                                    PaywallSection.DISCOVERY_PREMIUM_BEATS, null, 4, null);
                        }
                    }
                });
                return beatsAdapter;
            }
        }

        this.beatsAdapter = LazyKt.lazy(new BeatsAdapterProvider());

        class PlayerControllerProvider extends Lambda<MasterclassPlayer> implements Function0<MasterclassPlayer> {
            public PlayerControllerProvider() {
                super(0);
            }

            @Override
            public final MasterclassPlayer invoke() {
                // The player is created with whatever activity the fragment has at first access.
                // Its listener keeps selectedBeat and the adapter in step with player events.
                MasterclassPlayer player = new MasterclassPlayer(DiscoveryBeatsFragment.this.getLifecycleActivity());
                player.setListener(new MasterclassPlayer.PlaybackListener() {

                    @Override
                    public void onStarted() {
                        // Progress updates start first, so they run even when the fragment is
                        // detached and the row is left unmarked.
                        DiscoveryBeatsFragment.playerControllerOf(DiscoveryBeatsFragment.this).startProgressUpdates();
                        Beat beat = DiscoveryBeatsFragment.selectedBeatOf(DiscoveryBeatsFragment.this);
                        // The isAdded check keeps a late player event from updating the adapter of
                        // a fragment that is no longer attached.
                        if (beat != null && DiscoveryBeatsFragment.this.isAdded()) {
                            DiscoveryBeatsFragment.beatsAdapterOf(DiscoveryBeatsFragment.this).setPlaybackState(beat, true, false);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Besides clearing the row, onCompleted forgets the beat, so a later tap
                        // on it takes the play branch of togglePlayback rather than pause or
                        // resume.
                        DiscoveryBeatsFragment.playerControllerOf(DiscoveryBeatsFragment.this).stopProgressUpdates();
                        Beat beat = DiscoveryBeatsFragment.selectedBeatOf(DiscoveryBeatsFragment.this);
                        if (beat != null && DiscoveryBeatsFragment.this.isAdded()) {
                            DiscoveryBeatsFragment.beatsAdapterOf(DiscoveryBeatsFragment.this).setPlaybackState(beat, false);
                        }
                        DiscoveryBeatsFragment.setSelectedBeatOf(DiscoveryBeatsFragment.this, null);
                    }

                    @Override
                    public void onError(int what, int extra) {
                        // Resets the row and forgets the beat, as on completion, so the next tap
                        // on the same beat starts a new play.
                        Beat beat = DiscoveryBeatsFragment.selectedBeatOf(DiscoveryBeatsFragment.this);
                        if (beat != null && DiscoveryBeatsFragment.this.isAdded()) {
                            DiscoveryBeatsFragment.beatsAdapterOf(DiscoveryBeatsFragment.this).setPlaybackState(beat, false);
                        }
                        DiscoveryBeatsFragment.setSelectedBeatOf(DiscoveryBeatsFragment.this, null);
                    }
                });
                return player;
            }
        }

        this.playerController = LazyKt.lazy(new PlayerControllerProvider());
    }

    // Accessors used by the listener and task classes.
    public static final void togglePlaybackOf(DiscoveryBeatsFragment fragment, Beat beat) {
        fragment.togglePlayback(beat);
    }

    public static final void openNotepadOf(DiscoveryBeatsFragment fragment, Beat beat) {
        fragment.openNotepadForBeat(beat);
    }

    public static final DiscoveryBeatsAdapter beatsAdapterOf(DiscoveryBeatsFragment fragment) {
        return fragment.getBeatsAdapter();
    }

    public static final Beat selectedBeatOf(DiscoveryBeatsFragment fragment) {
        return fragment.selectedBeat;
    }

    public static final MasterclassPlayer playerControllerOf(DiscoveryBeatsFragment fragment) {
        return fragment.getPlayerController();
    }

    public static final void setSelectedBeatOf(DiscoveryBeatsFragment fragment, Beat beat) {
        fragment.selectedBeat = beat;
    }

    public final DiscoveryBeatsAdapter getBeatsAdapter() {
        Lazy lazy = this.beatsAdapter;
        return (DiscoveryBeatsAdapter) lazy.getValue();
    }

    public final ExecutorService getExecutor() {
        Lazy lazy = this.executor;
        return (ExecutorService) lazy.getValue();
    }

    public final MasterclassPlayer getPlayerController() {
        Lazy lazy = this.playerController;
        return (MasterclassPlayer) lazy.getValue();
    }

    /**
     * Compares by equals with selectedBeat. The same beat toggles AppConfig between pause and
     * resume according to isPlaying; any other beat becomes selected, its row is marked, and then
     * AppConfig plays it. With A selected, a tap on A while playing pauses, a second tap resumes,
     * and a tap on B selects B and calls play(B).
     */
    public final void togglePlayback(Beat beat) {
        Beat beat2 = this.selectedBeat;
        if (Intrinsics.areEqual(beat, beat2)) {
            AppConfig appConfig = AppConfig.INSTANCE;
            if (appConfig.isPlaying()) {
                AppConfig.pause$default(appConfig, false, 1, null);
                return;
            } else {
                AppConfig.resume$default(appConfig, false, 0L, 3, null);
                return;
            }
        } else {
            this.selectedBeat = beat;
            // The row is marked before play is requested, so the list shows the tap at once
            // instead of waiting for a playback callback.
            getBeatsAdapter().setPlaybackState(beat, true, true);
            AppConfig.INSTANCE.play(beat);
        }
    }

    /**
     * Needs the fragment's view, since getCachedView returns null without one; onViewCreated calls
     * it after super. Orientation 0 is the horizontal constant of both LinearLayoutManager and
     * DividerItemDecoration.
     */
    public final void setupRecyclerView() {
        int rvContentList = R.id.rvContentList;
        RecyclerView recyclerView = (RecyclerView) getCachedView(rvContentList);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvContentList");
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), 0, false));
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(rvContentList);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "rvContentList");
        recyclerView2.setAdapter(getBeatsAdapter());
        RecyclerView recyclerView3 = (RecyclerView) getCachedView(rvContentList);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(getLifecycleActivity(), 0);
        // The custom divider is set only when the drawable resolves; otherwise the decoration
        // keeps its default drawable.
        Drawable drawable = AndroidUtils.getDrawable(R.drawable.shape_divider_discovery_horizontal);
        if (drawable != null) {
            dividerDecoration.setDrawable(drawable);
        }
        Unit unit = Unit.INSTANCE;
        recyclerView3.addItemDecoration(dividerDecoration);
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public void onPageHidden() {
        super.onPageHidden();
        getPlayerController().stop();
        Beat beat = this.selectedBeat;
        if (beat != null) {
            getBeatsAdapter().setPlaybackState(beat, false);
        }
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public void onPlaybackStart(PlaybackItem playbackItem) {
        Beat beat = this.selectedBeat;
        if (beat != null && isAdded()) {
            getBeatsAdapter().setPlaybackState(beat, false);
        }
        this.selectedBeat = null;
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public void onPlaybackPause(PlaybackItem playbackItem) {
        Beat beat = this.selectedBeat;
        if (beat != null && isAdded()) {
            getBeatsAdapter().setPlaybackState(beat, false);
        }
        this.selectedBeat = null;
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public void onPlaybackStop(PlaybackItem playbackItem) {
        if (Intrinsics.areEqual(playbackItem != null ? playbackItem.getBeat() : null, this.selectedBeat)) {
            Beat beat = this.selectedBeat;
            if (beat != null && isAdded()) {
                getBeatsAdapter().setPlaybackState(beat, false, false);
            }
        }
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public void onPlaybackComplete(PlaybackItem playbackItem) {
        if (Intrinsics.areEqual(playbackItem != null ? playbackItem.getBeat() : null, this.selectedBeat)) {
            Beat beat = this.selectedBeat;
            if (beat != null && isAdded()) {
                getBeatsAdapter().setPlaybackState(beat, false, false);
            }
        }
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public void onPlaybackError(PlaybackItem playbackItem) {
        if (Intrinsics.areEqual(playbackItem != null ? playbackItem.getBeat() : null, this.selectedBeat)) {
            Beat beat = this.selectedBeat;
            if (beat != null && isAdded()) {
                getBeatsAdapter().setPlaybackState(beat, false, false);
            }
        }
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public View getCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public void onHeaderClick(DiscoverySection<?> discoverySection) {
        Intrinsics.checkNotNullParameter(discoverySection, "section");
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        BeatsActivity.Launcher launcher = BeatsActivity.launcher;
        FragmentActivity lifecycleActivity2 = getLifecycleActivity();
        if (lifecycleActivity2 != null) {
            Intrinsics.checkNotNullExpressionValue(lifecycleActivity2, "activity ?: return");
            BattleMeIntent.startIntent(lifecycleActivity,
                    BeatsActivity.Launcher.createIntentDefault(launcher, lifecycleActivity2, DiscoverySource.DISCOVER_HOTTEST_BEATS, null, 4, null));
        }
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
    public void bindSection(DiscoverySection<?> discoverySection) {
        Intrinsics.checkNotNullParameter(discoverySection, "data");
        super.bindSection(discoverySection);
        DiscoveryBeatsAdapter beatsAdapter = getBeatsAdapter();
        List<?> items = discoverySection.getItems();
        beatsAdapter.setItems(items != null ? CollectionsKt.filterIsInstance(items, Beat.class) : null);
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment, androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared because its views belong to the destroyed view; after the next
        // onViewCreated, getCachedView looks them up again.
        getPlayerController().release();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pool threads once the fragment is gone. A pool that was never created is left alone.
        if (this.executor.isInitialized()) {
            getExecutor().shutdown();
        }
    }

    @Override // com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment, androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        setupRecyclerView();
    }

    /**
     * The source is always DISCOVER_HOTTEST_BEATS. With an unfinished session, the dialog's
     * continue action calls openNotepadOf for the same beat, which runs the session check again
     * before any download.
     */
    public final void openNotepadForBeat(Beat beat) {
        DiscoverySource source = DiscoverySource.DISCOVER_HOTTEST_BEATS;
        if (Session.INSTANCE.hasUnfinishedSession()) {
            ContinueSessionDialogFragment.Companion companion = ContinueSessionDialogFragment.Companion;
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");

            class ContinueAction extends Lambda<Unit> implements Function0<Unit> {
                ContinueAction() {
                    super(0);
                }

                @Override
                public final Unit invoke() {
                    openNotepad();
                    return Unit.INSTANCE;
                }

                public final void openNotepad() {
                    DiscoveryBeatsFragment.openNotepadOf(DiscoveryBeatsFragment.this, beat);
                }
            }

            ContinueSessionDialogFragment.Companion.showWithDefaults(companion, childFragmentManager, viewLifecycleOwner, source, false, 0, 0, null, null,
                    false, new ContinueAction(), 504, null);
            return;
        }
        // Progress shows here and is hidden in onDownloadFinished whatever the result.
        showProgress();
        Future<?> future = this.loadTask;
        if (future != null) {
            future.cancel(true);
        }
        // Set before submitting, so the callback's reference check always compares against the
        // newest chosen beat.
        this.notepadBeat = beat;
        this.loadTask = getExecutor().submit(new DownloadTask(beat, null, 2, null) {

            @Override
            public void onDownloadFinished(boolean success) {
                DiscoveryBeatsFragment.this.hideProgress();
                // The callback can arrive after the view is gone or after another beat was chosen;
                // the identity check against the beat last chosen for use drops stale downloads so
                // only that beat opens the notepad.
                if (success && DiscoveryBeatsFragment.this.isAdded() && DiscoveryBeatsFragment.this.notepadBeat == beat) {
                    FragmentActivity lifecycleActivity = DiscoveryBeatsFragment.this.getLifecycleActivity();
                    NotepadActivity.Companion factory = NotepadActivity.Companion;
                    FragmentActivity lifecycleActivity2 = DiscoveryBeatsFragment.this.getLifecycleActivity();
                    if (lifecycleActivity2 != null) {
                        Intrinsics.checkNotNullExpressionValue(lifecycleActivity2, "activity ?: return");
                        DiscoverySource launchSource = source;
                        // NotepadActivity receives the beat's hash, id, md5 and name, plus the
                        // beat maker's name, or null when the beat has none.
                        String beatHash = BeatHashHelper.getHash(beat);
                        int beatId = beat.getId();
                        String md5 = beat.getMd5();
                        String name = beat.getName();
                        BeatCollectionInfo beatCollectionInfo = beat.getBeatMaker();
                        BattleMeIntent.startIntent(lifecycleActivity,
                                NotepadActivity.Companion.createIntentDefault(factory, lifecycleActivity2, launchSource, beatHash, beatId, md5, name, false, 0, 0, null,
                                        null, false, false, null, null, null, false, false,
                                        beatCollectionInfo != null ? beatCollectionInfo.getName() : null, false, 786368, null));
                    }
                }
            }
        });
    }
}
