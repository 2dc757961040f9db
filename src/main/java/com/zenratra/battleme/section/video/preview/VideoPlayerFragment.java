/*
 * Plays the remote video of one PlaybackItem with ExoPlayer and counts how long it was actually
 * watched. onCreate reads the item and the display options from the arguments. onCreateView makes
 * the handlers and the binding. onViewCreated then binds the title, builds and prepares the
 * player, and applies control visibility, in that order because preparePlayer needs the binding.
 * The player listener drives the spinner and starts or stops the one-second updateProgress poll,
 * which calls setVideoWatchPending(false) once a watch threshold is met. onPause stops playback,
 * and onDestroyView cancels polls and releases the player.
 */
package com.zenratra.battleme.section.video.preview;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.PlaybackItem;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.TrackKt;
import com.zenratra.battleme.v2.model.User;

import unnamed.ActiveTimeTracker;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import unnamed.FragmentVideoPlayerBinding;
import unnamed.Logger;
import com.google.android.exoplayer2.PlaybackParameters;
import unnamed.ResourceHelper;
import unnamed.ToastHelper;

public class VideoPlayerFragment extends BillingFragment {
    /**
     * Set when playback reaches the ended state and cleared when it becomes ready; while true, the
     * polling loop stops.
     */
    public boolean ended;

    public Handler eventHandler;
    public FragmentVideoPlayerBinding binding;
    public boolean hideControls;
    public boolean loop;
    public SimpleExoPlayer player;

    /**
     * Position seen by the previous poll, so a tick is counted only when the position moved.
     */
    public long lastPosition;
    /**
     * Keeps setVideoWatchPending(false) to one call per play-through; it is reset when playback
     * ends.
     */
    public boolean limitReached;
    public boolean durationKnown;
    public PlaybackItem playbackItem;
    public Handler progressHandler;
    public int resizeMode;
    public boolean useSimplePlayPause;
    /**
     * Counted play time. Each counted poll adds exactly 1000 ms rather than a measured position
     * difference.
     */
    public long watchedMillis;

    public final Player.EventListener playerListener = new Player.EventListener() {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        // Playback states: 2 buffering, 3 ready, 4 ended
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Runs on every state change, so the play/pause button follows playWhenReady even when
            // only that flag changed.
            updatePlayPauseButton();
            if (playbackState != 2) {
                if (playbackState != 3) {
                    if (playbackState == 4) {
                        // Ended: one last updateProgress can still meet the short-video threshold.
                        // Because ended is now true, the Runnable it posts does not poll again.
                        hideProgress();
                        ended = true;
                        updateProgress();
                        durationKnown = false;
                        limitReached = false;
                    }
                    return;
                }
                // Ready: earlier polls are cancelled before updateProgress posts a fresh one, so
                // only one poll loop runs at a time.
                hideProgress();
                progressHandler.removeCallbacksAndMessages(null);
                ended = false;
                updateProgress();
                return;
            }
            // Buffering: the spinner is shown and polling pauses until the player is ready again.
            showProgress();
            progressHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Errors are logged and shown to the user as a toast; the spinner is hidden and the
            // player is left as it is.
            Logger.e(error);
            ToastHelper.show(R.string.error_playing_video);
            hideProgress();
        }
    };

    public final void initPlayer() {
        // The renderers factory and an adaptive track selector go to the builder. The listener is
        // attached before prepare, so the first state change is seen.
        DefaultRenderersFactory dataSourceFactory = new DefaultRenderersFactory(getLifecycleActivity());
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getLifecycleActivity(), videoTrackSelectionFactory);
        player = new SimpleExoPlayer.Builder(getLifecycleActivity(), dataSourceFactory).setTrackSelector(trackSelector).build();
        player.addListener(playerListener);
    }

    public final void preparePlayer() {
        MediaSource mediaSource;
        // The spinner is shown before the player exists; the listener's ready, ended or error
        // callbacks hide it.
        showProgress();
        initPlayer();
        if (playbackItem != null) {
            // An HTTP source with "android" as its user agent, wrapped in DefaultDataSourceFactory
            // so that non-HTTP URIs such as local files also load.
            DefaultHttpDataSourceFactory userAgent = new DefaultHttpDataSourceFactory("android", null);
            DefaultDataSourceFactory manifestDataSourceFactory = new DefaultDataSourceFactory(getLifecycleActivity(), null, userAgent);
            DefaultExtractorsFactory manifestParser = new DefaultExtractorsFactory();
            mediaSource = new ProgressiveMediaSource.Factory(manifestDataSourceFactory, manifestParser).createMediaSource(Uri.parse(playbackItem.getRemoteUrl()));
            // With loop set, LoopingMediaSource repeats the clip, so the ended state is not
            // reached after the first pass.
            if (loop) {
                mediaSource = new LoopingMediaSource(mediaSource);
            }
            player.setPlayWhenReady(true);
            // resetPosition true starts playback from the beginning; resetState false keeps the
            // player's existing state.
            player.prepare(mediaSource, true, false);
            binding.playerView.setPlayer(player);
        }
    }

    public final void bindViews() {
        binding.buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLifecycleActivity().onBackPressed();
            }
        });
        binding.buttonPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the intent to play; the listener's state callback then updates the
                // button's selected state.
                boolean playWhenReady = !player.getPlayWhenReady();
                player.setPlayWhenReady(playWhenReady);
            }
        });
        PlaybackItem item = playbackItem;
        String caption = "";
        if (item != null) {
            if (item.isBattle()) {
                // For a battle, the caption comes from the track at the wrapper's battle track
                // index.
                Track track = (Track) playbackItem.getBattleWrapper().getBattle().getTracks().get(playbackItem.getBattleWrapper().getBattleTrackIndex());
                User author = track.getUser();
                // A caption is built only if the track has a name or its author has a display
                // name; otherwise the title stays empty. The empty-title string is passed as the
                // fallback for a missing track name.
                if (!TextUtils.isEmpty(track.getName()) || (author != null && !TextUtils.isEmpty(author.getDisplayName()))) {
                    caption = TrackKt.getTrackCaptionWithUser(track, ResourceHelper.getString(R.string.track_empty_title));
                }
            } else if (playbackItem.isTrack()) {
                Track track = playbackItem.getTrackWrapper().getTrack();
                User author = track.getUser();
                if (!TextUtils.isEmpty(track.getName()) || (author != null && !TextUtils.isEmpty(author.getDisplayName()))) {
                    caption = TrackKt.getTrackCaptionWithUser(track, ResourceHelper.getString(R.string.track_empty_title));
                }
            }
        }
        binding.textTitle.setText(caption);
    }

    public final void updatePlayPauseButton() {
        // Listener callbacks can arrive after the fragment is detached; in that case the binding
        // is not touched.
        if (!isAdded()) {
            return;
        }
        SimpleExoPlayer lVar = player;
        boolean playWhenReady = lVar != null && lVar.getPlayWhenReady();
        binding.buttonPlayPause.setSelected(playWhenReady);
    }

    public void bindPlaybackItem(PlaybackItem item) {
        playbackItem = item;
        bindViews();
        preparePlayer();
        updateControlsVisibility();
    }

    public final void updateControlsVisibility() {
        // 0, 4 and 8 are View.VISIBLE, INVISIBLE and GONE. With hideControls, the back button and
        // title keep their space but are hidden, and ExoPlayer's own controller is turned off.
        binding.buttonBack.setVisibility(hideControls ? 4 : 0);
        binding.textTitle.setVisibility(!hideControls ? 0 : 4);
        binding.playerView.setUseController(!hideControls);
        // The simple play/pause button is shown only when requested and starts unselected;
        // updatePlayPauseButton sets it on the next state change.
        binding.buttonPlayPause.setVisibility(useSimplePlayPause ? 0 : 8);
        binding.buttonPlayPause.setSelected(false);
        binding.playerView.setResizeMode(resizeMode);
    }

    // Polls once a second, counting played time until the 20 s threshold is reached
    public final void updateProgress() {
        // Items with a zero track id are not tracked, and no further poll is scheduled for them.
        if (player == null) {
            return;
        }
        PlaybackItem item = playbackItem;
        if (item == null) {
            return;
        }
        if (item.getCurrentTrackId() == 0) {
            return;
        }
        long currentPosition = player.getCurrentPosition();
        long duration = player.getDuration();
        if (duration > 0 && !durationKnown) {
            durationKnown = true;
        }
        // A second counts only while playing and when the position moved since the last poll, so
        // buffered or paused time is not counted.
        if (player.getPlayWhenReady() && lastPosition != currentPosition && currentPosition > 0) {
            watchedMillis += 1000;
        }
        lastPosition = currentPosition;
        // Example: a 15000 ms clip that ends meets the first test (ended and duration < 20000). A
        // longer video needs 21 counted polls, because 20 polls give exactly 20000, which is not >
        // 20000.
        if (!limitReached && (ended && duration < 20000 || watchedMillis > 20000)) {
            limitReached = true;
            ActiveTimeTracker.INSTANCE.setVideoWatchPending(false);
        }
        // The Runnable checks ended when it runs, so the loop stops one tick after playback ends.
        progressHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (!ended) {
                    updateProgress();
                }
            }
        }, 1000);
    }

    /**
     * Only the playback item is stored; the other ARG_ keys read in onCreate fall back to their
     * defaults.
     */
    public static VideoPlayerFragment newInstance(PlaybackItem item) {
        Bundle args = new Bundle();
        args.putParcelable("ARG_PLAYBACK_ITEM", item);
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            playbackItem = (PlaybackItem) getArguments().getParcelable("ARG_PLAYBACK_ITEM");
            hideControls = getArguments().getBoolean("ARG_HIDE_CONTROLS", false);
            loop = getArguments().getBoolean("ARG_LOOP", false);
            // Passed unchanged to the PlayerView's setResizeMode in updateControlsVisibility; 0 is
            // used when the key is absent.
            resizeMode = getArguments().getInt("ARG_EXOPLAYER_RESIZE_MODE", 0);
            useSimplePlayPause = getArguments().getBoolean("ARG_USE_SIMPLE_PLAY_PAUSE", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Created here, before onViewCreated starts the player whose listener uses
        // progressHandler.
        eventHandler = new Handler();
        progressHandler = new Handler();
        binding = FragmentVideoPlayerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pending polls are removed first, so none runs against the released player.
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the fragment pauses; it restarts only when playWhenReady is set
        // again, for example through the play/pause button.
        player.setPlayWhenReady(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindPlaybackItem(playbackItem);
    }
}
