/*
 * Plays a remote video from a parcelled playback item, shows its caption and optional controls,
 * and tracks how much of it has been watched. onCreate reads the arguments, onCreateView creates
 * the two handlers and the view binding, and onViewCreated calls setPlaybackItem, which binds the
 * views, rebuilds the player and applies control visibility. The player listener drives a progress
 * loop on progressHandler that ticks once a second and adds to playedMillis. Once more than 20
 * seconds have been played, or a video shorter than that ends, it clears the pending-playback flag
 * in AppSettings. onPause stops playback, and onDestroyView cancels pending ticks before releasing
 * the player.
 */
package com.zenratra.battleme.presentation.feature.video.preview;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.zenratra.battleme.R;
import com.zenratra.battleme.domain.model.PlaybackItem;
import com.zenratra.battleme.domain.model.Track;
import com.zenratra.battleme.domain.model.TrackKt;
import com.zenratra.battleme.domain.model.User;
import com.zenratra.battleme.presentation.base.BillingFragment;

import unnamed.AppSettings;
import unnamed.BandwidthEstimator;
import unnamed.BaseMediaSource;
import unnamed.DataSourceProvider;
import unnamed.ErrorLogger;
import unnamed.ExtractorSource;
import unnamed.ExtractorsProvider;
import unnamed.FragmentVideoPlayerBinding;
import unnamed.HttpDataSourceProvider;
import unnamed.LoopingSource;
import unnamed.PlaybackError;
import unnamed.PlaybackSettings;
import unnamed.PlaybackTimeline;
import unnamed.PlayerEvents;
import unnamed.PlayerFactory;
import unnamed.RenderersProvider;
import unnamed.StringProvider;
import unnamed.ToastHelper;
import unnamed.TrackSelectionSet;
import unnamed.VideoExoPlayer;

public class VideoPlayerFragment extends BillingFragment {

    // PUBLIC STATIC METHODS ===========================================================================================

    public static VideoPlayerFragment newInstance(PlaybackItem item) {
        // Only the playback item is put into the arguments, so the options read in onCreate keep
        // their defaults: no hidden controls, no loop, resize mode 0 and no simple play/pause
        // button.
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PLAYBACK_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    // PRIVATE CONTSTANTS ==============================================================================================

    private static final String ARG_PLAYBACK_ITEM = "ARG_PLAYBACK_ITEM";
    /**
     * These keys are read in onCreate with defaults when they are absent from the arguments.
     */
    private static final String ARG_HIDE_CONTROLS = "ARG_HIDE_CONTROLS";
    private static final String ARG_LOOP = "ARG_LOOP";
    private static final String ARG_EXOPLAYER_RESIZE_MODE = "ARG_EXOPLAYER_RESIZE_MODE";
    private static final String ARG_USE_SIMPLE_PLAY_PAUSE = "ARG_USE_SIMPLE_PLAY_PAUSE";

    // FIELDS ==========================================================================================================

    public FragmentVideoPlayerBinding binding;
    /**
     * Passed to the media source in preparePlayer.
     */
    public Handler sourceHandler;
    public PlaybackItem playbackItem;
    public boolean hideControls;
    public boolean loop;
    public int resizeMode;
    public boolean useSimplePlayPause;
    /**
     * Set when the 20-second watch limit is reached, so the AppSettings update runs once per
     * cycle; reset when playback ends.
     */
    public boolean limitReached;
    public boolean durationKnown;
    /**
     * Approximate watched time, grown in 1000 ms steps by the progress loop and never reset by
     * this code.
     */
    public long playedMillis;
    /**
     * Position from the previous tick, compared with the current one to tell whether playback is
     * actually moving.
     */
    public long lastPosition;
    public Handler progressHandler;
    public VideoExoPlayer player;
    /**
     * True after the end state; the pending tick checks it and stops the loop.
     */
    public boolean playbackEnded;


    // ANDROID =========================================================================================================
    // Fragment

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get params
        if (getArguments() != null) {
            // Without arguments every field keeps its Java default and playbackItem stays null.
            playbackItem = getArguments().getParcelable(ARG_PLAYBACK_ITEM);
            hideControls = getArguments().getBoolean(ARG_HIDE_CONTROLS, false);
            loop = getArguments().getBoolean(ARG_LOOP, false);
            resizeMode = getArguments().getInt(ARG_EXOPLAYER_RESIZE_MODE, 0);
            useSimplePlayPause = getArguments().getBoolean(ARG_USE_SIMPLE_PLAY_PAUSE, false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // get handlers for player
        sourceHandler = new Handler();
        progressHandler = new Handler();
        // set layout
        binding = FragmentVideoPlayerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after onCreateView, because setPlaybackItem touches binding; it also creates
        // the first player, which onPause and onDestroyView rely on being non-null.
        setPlaybackItem(playbackItem);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Playback is only paused here; the player stays alive until onDestroyView.
        player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroyView() {
        // Pending progress ticks are dropped first so none runs against the player after it is
        // released.
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        player.release();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // API =============================================================================================================

    // Sets a new playback item, then rebinds the views and rebuilds the player
    public void setPlaybackItem(PlaybackItem playbackItem) {
        // Can be called again later, but only while binding exists; each call releases and
        // recreates the player.
        this.playbackItem = playbackItem;
        bindViews();
        preparePlayer();
        applyControlsVisibility();
    }

    public final PlayerEvents.Listener playerListener = new PlayerEvents.Listener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPauseButton();
            // State 2 shows the dialog and stops the loop. State 3 hides it and restarts the loop
            // from one fresh tick. State 4 marks the end.
            switch (playbackState) {
                case 2:
                    showProgressDialog();
                    // Clearing queued ticks before any new one is posted keeps a single progress
                    // loop running, even when state 3 is reported repeatedly.
                    progressHandler.removeCallbacksAndMessages(null);
                    break;
                case 3:
                    hideProgressDialog();
                    progressHandler.removeCallbacksAndMessages(null);
                    playbackEnded = false;
                    updatePlaybackProgress();
                    break;
                case 4:
                    hideProgressDialog();
                    playbackEnded = true;
                    // This final tick may still reach the limit, for example a 15000 ms video that
                    // has just ended; the tick it posts does nothing because playbackEnded is
                    // already true.
                    updatePlaybackProgress();
                    durationKnown = false;
                    // Reset after the final check so a later replay can reach the limit and update
                    // AppSettings again; playedMillis carries over.
                    limitReached = false;
                    break;
            }
        }

        @Override
        public void onTimelineChanged(PlaybackTimeline timeline, Object manifest, int reason) {}

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionSet trackSelections) {}

        @Override
        public void onLoadingChanged(boolean isLoading) {}

        @Override
        public void onPositionDiscontinuity(int reason) {}

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

        @Override
        public void onRepeatModeChanged(int repeatMode) {}

        @Override
        public void onPlaybackParametersChanged(PlaybackSettings parameters) {}

        @Override
        public void onPlayerError(PlaybackError error) {
            ErrorLogger.log(error);
            ToastHelper.show(R.string.error_playing_video);
            // Hides the dialog so it does not stay up after a failure; the player is not rebuilt.
            hideProgressDialog();
        }

        @Override
        public void onSeekProcessed() {}
    };

    // UI ==============================================================================================================

    public final void bindViews() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // simulation of toolbar back button click
                getActivity().onBackPressed();
            }
        });
        binding.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles playWhenReady; the button's selected state follows through the
                // listener's updatePlayPauseButton call.
                boolean playWhenReady = !player.getPlayWhenReady();
                player.setPlayWhenReady(playWhenReady);
            }
        });

        // The title stays empty unless the chosen track has a name or a user with a display name.
        String taskName = "";
        if (playbackItem != null) {
            if (playbackItem.isBattle()) {
                // The opponent is the battle's track at getBattleTrackIndex, so that index must
                // lie within the battle's track list.
                Track opponent = playbackItem.getBattleWrapper().getBattle()
                        .getTracks().get(playbackItem.getBattleWrapper().getBattleTrackIndex());
                User user = opponent.getUser();
                // && binds tighter than ||: the name is non-empty, or the user exists and has a
                // display name. With no name but a display name, the caption is built using the
                // empty-title string as the name fallback.
                if (!TextUtils.isEmpty(opponent.getName()) || user != null && !TextUtils.isEmpty(user.getDisplayName())) {
                    taskName = TrackKt.getTrackCaptionWithUser(opponent, StringProvider.getString(R.string.track_empty_title));
                }
            } else if (playbackItem.isTrack()) {
                Track task = playbackItem.getTrackWrapper().getTrack();
                User user = task.getUser();
                if (!TextUtils.isEmpty(task.getName()) || user != null && !TextUtils.isEmpty(user.getDisplayName())) {
                    taskName = TrackKt.getTrackCaptionWithUser(task, StringProvider.getString(R.string.track_empty_title));
                }
            }
        }
        binding.titleText.setText(taskName);
    }


    public final void applyControlsVisibility() {
        // INVISIBLE keeps the layout space, so the player does not shift when controls are hidden.
        binding.backButton.setVisibility(hideControls ? View.INVISIBLE : View.VISIBLE);
        binding.titleText.setVisibility(hideControls ? View.INVISIBLE : View.VISIBLE);
        binding.playerView.setUseController(!hideControls);
        // The simple button is governed by its own flag, independent of hideControls, and starts
        // unselected until the listener reports state.
        binding.playPauseButton.setVisibility(useSimplePlayPause ? View.VISIBLE : View.GONE);
        binding.playPauseButton.setSelected(false);
        binding.playerView.setResizeMode(resizeMode);
    }


    public final void updatePlayPauseButton() {
        // Skips the update when the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }
        // Selected means playWhenReady is true, even while buffering.
        boolean isPlayingAudio = player != null && player.getPlayWhenReady();
        binding.playPauseButton.setSelected(isPlayingAudio);
    }


    public final void updatePlaybackProgress() {

        // Without a player, an item or a non-zero track id, no tick is posted, so the loop never
        // starts.
        if (player == null || playbackItem == null || playbackItem.getCurrentTrackId() == 0) {
            return;
        }
        long curPosition = player.getCurrentPosition();
        long duration = player.getDuration();

        // mark the duration as known once it becomes available
        if (duration > 0 && !durationKnown) {
            durationKnown = true;
        }

        // increase playedMillis while playback is active and the position moves
        if (player.getPlayWhenReady() && lastPosition != curPosition && curPosition > 0L) {
            // Each moving tick counts a full 1000 ms whatever the real advance; after 21 such
            // ticks playedMillis is 21000, which exceeds 20000.
            playedMillis  += 1000L;
        }
        lastPosition = curPosition;

        // the limit is reached when a short video has ended or more than 20 seconds were played
        if (!limitReached && (playbackEnded && duration < 20000L
                || playedMillis > 20000L)) {
            // limit (20 seconds) reached
            limitReached = true;
            AppSettings.INSTANCE.setVideoPlaybackPending(false);
        }

        // The loop reschedules itself; it stops when playbackEnded is true at run time or when
        // queued callbacks are removed.
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!playbackEnded) {
                    updatePlaybackProgress();
                }
            }
        }, 1000L);
    }

    // NON-API =========================================================================================================

    public final void createPlayer() {
        RenderersProvider renderersFactory = new RenderersProvider(getActivity());
        // The track selector picks among adaptive tracks using a bandwidth estimate.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new BandwidthEstimator()));
        player = PlayerFactory.create(renderersFactory, trackSelector);
        // The listener is attached before prepare, so the first state changes reach it.
        player.addListener(playerListener);
    }

    public final void preparePlayer() {
        // The dialog is hidden again by the listener on the ready or end state, or on an error.
        showProgressDialog();
        if (player != null) {
            // The old player is released so only one instance ever holds the player view and
            // decoders.
            player.release();
        }
        createPlayer();

        if (playbackItem != null) {
            Uri mp4VideoUri = Uri.parse(playbackItem.getRemoteUrl());
            DataSourceProvider dataSourceFactory = new DataSourceProvider(getActivity(), null,
                    new HttpDataSourceProvider("android", null));
            ExtractorsProvider extractorsFactory = new ExtractorsProvider();
            // The remote URL is read through an extractor source that posts its events on
            // sourceHandler.
            BaseMediaSource videoSource = new ExtractorSource(mp4VideoUri, dataSourceFactory, extractorsFactory, sourceHandler, null);
            // When loop is set, the source is wrapped in a LoopingSource.
            if (loop) {
                videoSource = new LoopingSource(videoSource);
            }
            // Playback starts as soon as the player is ready; prepare resets the position but
            // keeps the player's state.
            player.setPlayWhenReady(true);
            player.prepare(videoSource, true, false);
            binding.playerView.setPlayer(player);
        }
    }
}
